/*
 * Stores and reads simple key-value settings in one private SharedPreferences file named config,
 * which sp opens on each call. Writes use apply, so memory is updated at once and the disk write
 * happens in the background. Getters return fixed defaults for missing keys.
 */
package frame.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取工具类，所有数据存在同一个文件中
 */
public class SPUtil {
    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns before the disk write finishes and reports no error.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * 没有时返回""
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Missing keys read as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // Missing keys read as false.
        return sp(context).getBoolean(key, false);
    }

    /**
     * 清除所有数据
     */
    public static void clearSP(Context context) {
        // Removes every key in the config file.
        sp(context).edit().clear().apply();
    }
}
