/*
 * Process-wide stack of open activities plus a double-back-press exit. Entries are added with
 * addActivity and removed with finishActivity. finishAllActivity finishes each listed activity
 * that is not already finishing, then empties the stack.
 */
package frame.commonutils;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Stack;

import frame.customviews.ToastUtil;

/**
 * activity栈管理
 */
public class ActivityManager {
    private static ActivityManager activityManager;
    private final Stack<Activity> activityStack = new Stack<>();
    private long lastBackTime;

    private ActivityManager() {
    }

    public static ActivityManager getActivityManager() {
        // Created on first request and kept for the life of the process.
        if (activityManager == null) {
            activityManager = new ActivityManager();
        }
        return activityManager;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 页面销毁时移出栈
     */
    public void finishActivity(Activity activity) {
        // Only removes the entry; the activity itself is not finished here.
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy so that the stack can change during finishing without disturbing
        // the loop.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 两秒内连按两次返回键退出程序
     */
    public void exitSystem(Context context, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        long now = System.currentTimeMillis();
        // The first press, or any press more than 2000 ms after the last one, only arms the timer
        // and shows a toast. Presses at 0 ms and 1500 ms exit.
        if (now - lastBackTime > 2000) {
            lastBackTime = now;
            ToastUtil.showToast(context, "再按一次退出程序");
        } else {
            // Reset so that the next back press starts the two-press sequence over.
            lastBackTime = 0;
            finishAllActivity();
        }
    }
}
