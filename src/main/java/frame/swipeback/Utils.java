/*
 * Reads the logged-in user's id from the app's stored settings under the userId key.
 */
package frame.swipeback;

import android.content.Context;

import frame.commonutils.SPUtil;

/** 公共取值工具 */
public class Utils {

    /** 当前登录用户的 id，未登录时为空 */
    public static String getUserId(Context context) {
        return SPUtil.getString(context, "userId");
    }
}
