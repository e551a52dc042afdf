/*
 * Shows a short countdown at launch, then opens either the guide (LeadingActivity) or
 * MainActivity. A background thread posts the first what-1 message to the main-thread handler with
 * a one-second delay. Each message lowers TIME and schedules the next, until the last step calls
 * toWelcomOrMainActivity. That method compares the version name saved in SharedPreferences with
 * the current one. isBack, set in onDestroy, breaks the message chain so that nothing is opened
 * after the splash is gone.
 */
package com.nortatra.standardmarket.activity.assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortatra.standardmarket.MainActivity;
import com.nortatra.standardmarket.R;

import frame.commonutils.PhoneAndApkInfoUtil;
import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;

/**
 * @Description: 软件启动时的闪屏页
 */
public class SplashActivity extends Activity {
    private TextView tv_count;

    private boolean isBack;

    /**
     * Each message decrements before displaying, so the label shows 2 then 1, and the guide or
     * MainActivity opens about 2 seconds after start. This code never shows 3.
     */
    private int TIME = 3;
    /**
     * Built with no Looper argument while the activity is created on the main thread, so
     * handleMessage runs on the main thread and may touch tv_count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    TIME--;
                    tv_count.setText(TIME + "");
                    // isBack is set in onDestroy. Once it is set, no new message is scheduled and
                    // neither the guide nor MainActivity is opened.
                    if(!isBack){
                        // Trace: 3 becomes 2 and schedules another message, then 2 becomes 1 and
                        // navigates.
                        if(TIME > 1) {
                            Message message = handler.obtainMessage(1);
                            handler.sendMessageDelayed(message, 1000);
                        } else {
                            toWelcomOrMainActivity();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置启动界面的沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorBlack));
        }
        setContentView(R.layout.act_splash);
        tv_count = (TextView) findViewById(R.id.tv_count);

        // The thread only queues the delayed first message; all counting and view updates happen
        // in the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage(1);
                handler.sendMessageDelayed(message, 1000);
            }
        }).start();
    }

    /**
     * 判断进入引导页还是主页
     */
    private void toWelcomOrMainActivity() {
        //获取当前软件版本号
        String versionName = PhoneAndApkInfoUtil.getVersionName(SplashActivity.this);
        //判断是否是第一次加载软件
        boolean isFirstRun = false;
        // It counts as a first run when no version name is stored or the stored one differs from
        // the current one, so the guide is shown again after the version name changes.
        if (!StringUtil.isEmpty(SPUtil.getString(SplashActivity.this, "versionName"))) {
            if (SPUtil.getString(SplashActivity.this, "versionName").equals(versionName)) {
                isFirstRun = false;
            } else {
                isFirstRun = true;
            }
        } else {
            isFirstRun = true;
        }
        //判断是否需要进入引导页
        if (!isFirstRun) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        } else {
            //由于此时第一次成功打开应用，存储版本号到SP
            SPUtil.putString(SplashActivity.this, "versionName", versionName);
            startActivity(new Intent(SplashActivity.this, LeadingActivity.class));
        }
        // Finished in both cases, so Back from the next screen does not return to the splash.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Checked by the handler before it schedules another message or navigates.
        isBack = true;
        super.onDestroy();
    }
}
