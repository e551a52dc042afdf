/*
 * Base class for the app's activities. In onCreate it registers the activity with ActivityManager,
 * creates a NoHttp request queue, colours the status bar, and then runs four subclass hooks in
 * order. Every request goes through request(), which tags it with one shared sign, so onDestroy
 * can cancel all pending requests before it stops the queue and unregisters the activity. It also
 * provides a tip banner that slides the content down, a full-screen popup, title setup, a toggle
 * for the no-data view and a progress dialog.
 */
package com.nortatra.standardmarket.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import frame.commonutils.ActivityManager;
import frame.commonutils.GeneralUtil;
import frame.commonutils.StringUtil;
import frame.customviews.CstProgressDialog;
import frame.customviews.TsnackBarUtil;
import frame.nohttp.HttpListener;
import frame.nohttp.HttpResponseListener;

/**
 * 基activity类
 */
public abstract class TopActivity extends FragmentActivity {
    /**
     * Created in onCreate and stopped in onDestroy, so requests can only be queued between those
     * two points.
     */
    private RequestQueue mQueue;
    public PopupWindow popupWindow = null;
    private CstProgressDialog progressDialog;
    private RelativeLayout rl_tip;
    private TextView tv_tip;
    private LinearLayout ll_content;
    /**
     * The cancel sign shared by every request this activity sends.
     */
    private Object object = new Object();
    /**
     * False while a tip is shown. It stops showTip from starting again before the banner clears.
     */
    private boolean canShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivityManager().addActivity(this);
        // Builds a queue whose thread pool runs up to 5 requests at once.
        mQueue = NoHttp.newRequestQueue(5);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorBlack));
        }

        // The hooks run after the queue exists, so initData can already call request().
        initComponents();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the tagged requests before stopping the queue keeps responses from reaching
        // callbacks after the activity is gone.
        mQueue.cancelBySign(object);
        mQueue.stop();
        // If a tip is still visible, the content snaps back at once and does not wait for the
        // delayed clearTip.
        if(!canShow){
            clearTipImeediatly();
        }
        super.onDestroy();
        ActivityManager.getActivityManager().finishActivity(this);
    }

    public abstract void initComponents();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    /**
     * 联网
     *
     * @param isCancelable 是否可以被取消
     */
    public <T> void request(int what, Request<T> request, HttpListener<T> callback, boolean isCancelable, boolean isLoading) {
        // Forces a form-encoded body. The cache mode tries the network first and reads the cache
        // only when the network request fails.
        request.setCancelSign(object);
        request.setContentType("application/x-www-form-urlencoded");
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        mQueue.add(what, request, new HttpResponseListener<>(this,
                request, callback,
                isCancelable, isLoading));
    }
    /**
     * Same as the method above, but it leaves the content type that the request already has.
     */
    public <T> void request(int what, Request<T> request, HttpListener<T> callback, boolean isCancelable, boolean isLoading,boolean isContentType) {
        request.setCancelSign(object);
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        mQueue.add(what, request, new HttpResponseListener<>(this,
                request, callback,
                isCancelable, isLoading));
    }


    protected void cancelAll() {
        mQueue.cancelAll();
    }

    protected void cancelBySign(Object object) {
        mQueue.cancelBySign(object);
    }

    /**
     * popwindow获取
     */
    public PopupWindow getPopupWindow(View popupWindowView) {
        // Built once, filling the whole screen. Later calls reuse that window and ignore the view
        // passed in.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopWDInAndOutStyle);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * 请求错失败
     */
    public void requestWrong(View view) {
        TsnackBarUtil.showTsnackBar(this, view, getResources().getString(R.string.request_wrong));
    }

    /**
     * 请求错失败
     */
    public void requesNtFail(View view) {
        TsnackBarUtil.showTsnackBar(this, view, getResources().getString(R.string.request_fail));
    }

    /**
     * tip提示显示
     */
    public void commonTip(View view, String tip) {
        TsnackBarUtil.showTsnackBar(this, view, tip);
    }

    public void titleLeftAndCenter(String title) {
        // tv_left is optional and, when present, closes the activity. tv_center must exist in the
        // layout whenever the title is not empty, and titles longer than 8 characters are cut as
        // "...".
        TextView tv_left = (TextView) findViewById(R.id.tv_left);
        if (tv_left != null) {
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopActivity.this.finish();
                }
            });
        }
        TextView tv_center = (TextView) findViewById(R.id.tv_center);
        if (!StringUtil.isEmpty(title)) {
            if (title.length() > 8) {
                tv_center.setText(title.substring(0, 8) + "...");
            } else {
                tv_center.setText(title);
            }
        }
    }

    public void initTip() {
        // Must be called after the layout is set and before showTip or clearTip, which use these
        // fields.
        rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    public void showTip(String strTip) {
        // The content slides down 35dp over 300ms, and clearTip runs 1500ms later. A second call
        // at 1000ms is dropped because canShow is still false.
        if (canShow) {
            canShow = false;
            tv_tip.setText(strTip);
            ObjectAnimator.ofFloat(ll_content, "translationY", 0, GeneralUtil.DPtoPX(TopActivity.this, 35)).setDuration(300).start();
            rl_tip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearTip();
                }
            }, 1500);
        }
    }

    public void clearTip() {
        // Slides the content back up over 300ms and allows the next tip.
        ObjectAnimator.ofFloat(ll_content, "translationY", GeneralUtil.DPtoPX(TopActivity.this, 35), 0).setDuration(300).start();
        canShow = true;
    }

    public void clearTipImeediatly() {
        // Zero duration, so the content returns at once.
        ObjectAnimator.ofFloat(ll_content, "translationY", GeneralUtil.DPtoPX(TopActivity.this, 35), 0).setDuration(0).start();
        canShow = true;
    }

    /**
     * nodata页面显示
     */
    public void isNodata(boolean isNodata, View main, View nodata){
        // Shows exactly one of the two views: true shows nodata and hides main, false does the
        // reverse.
        if (isNodata) {
            main.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        } else {
            main.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        }
    }

    /*
     * 请求等待进度条
     */
    public void showProgressDialog(Context context) {
        // The dialog is reused until dismissProgressDialog clears it. After that, the next call
        // builds a new one.
        if (progressDialog == null) {
            progressDialog = CstProgressDialog.createDialog(context);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
