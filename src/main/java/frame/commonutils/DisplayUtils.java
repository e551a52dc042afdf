/*
 * Keeps the screen width in pixels in a static field that other code can read.
 */
package frame.commonutils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class DisplayUtils {
    /**
     * Holds 0 until initScreen has run once.
     */
    public static int screenWidth;

    /**
     * 读取屏幕宽度（px）
     */
    public static void initScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }
}
