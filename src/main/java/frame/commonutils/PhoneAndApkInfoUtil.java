/*
 * Reads this app's own version name and version code from the package manager. It returns an empty
 * string when the package info can't be found.
 */
package frame.commonutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 手机及apk信息
 */
public class PhoneAndApkInfoUtil {

    /**
     * Looks up the current package with flags 0. A NameNotFoundException becomes null, so callers
     * need only a null check.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 版本名
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * 版本号（字符串）
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The int version code is turned into text, so 12 becomes "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }
}
