/*
 * Base class for the app's fragments. When the fragment attaches, it stores the host as a
 * TopActivity. onCreateView runs four subclass hooks in a fixed order and returns whatever view
 * initView produces. The class also offers a progress dialog that is built on demand, a popup
 * window shared across calls, and a helper that shortens titles.
 */
package com.nortatra.standardmarket.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortatra.standardmarket.R;

import frame.commonutils.StringUtil;
import frame.customviews.CstProgressDialog;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Passed into initView and replaced by its result. It is null on the first call, and on later
     * onCreateView calls it holds the view built last time.
     */
    private View view;
    public TopActivity activity;
    public CstProgressDialog progressDialog = null;
    public PopupWindow popupWindow = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a TopActivity, so every fragment
        // built on this class must live in one.
        activity = (TopActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initComponents runs before initView, so it cannot use any view. initListener and
        // initData run after the view exists.
        initComponents();
        view = initView(view);
        initListener();
        initData();
        return view;
    }

    public abstract View initView(View view);
    public abstract void initComponents();
    public abstract void initListener();
    public abstract void initData();

    /*
     * 请求等待进度条
     */
    protected void showProgressDialog(Context context) {
        // The dialog is created only if none is held. Because dismissProgressDialog clears the
        // field, the next show builds a new dialog with the context passed in.
        if (progressDialog == null) {
            progressDialog = CstProgressDialog.createDialog(context);
        }
        progressDialog.show();
    }

    protected void showProgressDialog(Context context, String messager) {
        if (progressDialog == null) {
            progressDialog = CstProgressDialog.createDialog(context);
        }
        progressDialog.setMessage(messager);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * popwindow获取
     * */
    public PopupWindow getPopupWindow(View popupWindowView) {
        // The window is built only on the first call, full width and wrapping its content. Later
        // calls ignore the view passed in and only apply the settings again to the existing
        // window.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopWDInAndOutStyle);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * title设置
     * */
    public void titlSetting(String title, View view) {
        TextView tv_center = (TextView) view.findViewById(R.id.tv_center);
        // A null or empty title leaves the text unchanged. A title longer than 8 characters is
        // cut: a 10-character title shows its first 8 characters followed by "...".
        if(!StringUtil.isEmpty(title)){
            if (title.length() > 8) {
                tv_center.setText(title.substring(0, 8) + "...");
            } else {
                tv_center.setText(title);
            }
        }
    }
}
