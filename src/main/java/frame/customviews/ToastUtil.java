/*
 * Shows toasts through one shared static Toast. The first call creates it, and later calls from
 * any overload change its text and duration and show it again instead of making a new one. The
 * context given on those later calls is not used for the toast itself.
 */
package frame.customviews;

import android.content.Context;
import android.widget.Toast;

import com.nortatra.standardmarket.NortatraApplication;

/**
 * 1弹出toast并默认设置时长为short
 * 2弹出toast只需传入上下文context和文字内容为字符串即可
 */


public class ToastUtil {

    /**
     * Public and static, so it outlives the caller and keeps whichever context created it.
     */
    public static Toast mToast;

    /**
     * 弹出toast，可选择其时长
     */
    public static void showToast(Context context, String toastText, int time) {

        if (mToast != null) {

            mToast.setText(toastText);

            mToast.setDuration(time);

            mToast.show();

        } else {

            mToast = Toast.makeText(context, toastText, time);

            mToast.show();

        }

    }

    /**
     * 弹出toast，默认时长为short
     */
    public static void showToast(Context context, String toastText) {

        if (mToast != null) {

            mToast.setText(toastText);

            mToast.setDuration(Toast.LENGTH_SHORT);

            mToast.show();

        } else {

            mToast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);

            mToast.show();

        }

    }


    /**
     * 弹出toast，默认时长为short
     */
    public static void showToast( String toastText) {

        if (mToast != null) {

            mToast.setText(toastText);

            mToast.setDuration(Toast.LENGTH_SHORT);

            mToast.show();

        } else {

            // Uses the application instance as context, so this overload needs no caller context.
            mToast = Toast.makeText(NortatraApplication.myApplication, toastText, Toast.LENGTH_SHORT);

            mToast.show();

        }

    }


    /**
     * 弹出字符串资源对应的toast，默认时长为short
     */
    public static void showToast(Context context, int idString) {

        if (mToast != null) {

            // Here the context is still used, but only to resolve the string resource.
            mToast.setText(context.getText(idString));

            mToast.setDuration(Toast.LENGTH_SHORT);

            mToast.show();

        } else {

            mToast = Toast.makeText(context, context.getText(idString), Toast.LENGTH_SHORT);

            mToast.show();

        }

    }



}
