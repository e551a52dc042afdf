/*
 * get creates an "ACache" subfolder in the app's cache directory when needed and returns a new
 * instance wrapping it.
 */
package frame.commonutils;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存，位于应用缓存目录下
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // A folder that already exists is left as it is.
        dir.mkdirs();
        return new ACache(dir);
    }
}
