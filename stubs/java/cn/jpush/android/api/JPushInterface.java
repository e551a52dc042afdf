// Stand-in for the JPush client SDK (cn.jpush.android.api). A push reaches the app as the service sends it:
// a broadcast with one of the ACTION_* actions and the EXTRA_* extras (EXTRA_EXTRA a JSON object string),
// received by the manifest's jpush.MyReceiver. The alias and tags set here are kept in the preferences file
// "jpush".
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        if (sDebug) {
            Log.d("JPush", "init " + context.getPackageName());
        }
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    /** 记下别名与标签, 结果码0 */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias)
                .putStringSet("tags", tags == null ? new HashSet<String>() : new HashSet<>(tags)).apply();
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
