/*
 * Reports how large Glide's photo disk cache is, as readable text, and clears Glide's disk and
 * memory caches. getCacheSize walks the cache folder recursively with folderSize. formatSize then
 * picks the largest unit in which the value is still at least 1. The single instance is created on
 * the first getInstance call.
 */
package frame.commonutils;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * Glide图片缓存的大小和清除
 */
public class GlideUtil {
    private static GlideUtil instance;

    private GlideUtil() {
    }

    public static GlideUtil getInstance() {
        if (instance == null) {
            instance = new GlideUtil();
        }
        return instance;
    }

    /**
     * 磁盘缓存大小，如"0.0Byte"、"1.25MB"
     */
    public String getCacheSize(Context context) {
        return formatSize(folderSize(Glide.getPhotoCacheDir(context)));
    }

    /**
     * 清除缓存：磁盘缓存在子线程清，内存缓存在当前（主）线程清
     */
    public void clearImageAllCache(Context context) {
        // The application context is used, so the background task does not hold the context that
        // was passed in.
        final Context appContext = context.getApplicationContext();
        ThreadUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Glide requires the disk cache to be cleared off the main thread, so this runs as
                // a pool task.
                Glide.get(appContext).clearDiskCache();
            }
        });
        // Memory clearing runs on the calling thread, which Glide expects to be the main thread.
        // It does not wait for the disk clear to finish.
        Glide.get(appContext).clearMemory();
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such a folder then counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }

    /**
     * Example: 1310720 bytes gives 1280 KB, then 1.25 MB, so the result is "1.25MB". Under 1024
     * bytes the raw double is appended, as in "500.0Byte". Locale.US keeps a dot as the decimal
     * separator.
     */
    private static String formatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return size + "Byte";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", gb);
    }
}
