// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp): its logger switch.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {

    private static String sTag = "NoHttp";
    private static boolean sDebug;

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /** 调试模式下打印 */
    public static void d(String msg) {
        if (sDebug) {
            Log.d(sTag, msg);
        }
    }
}
