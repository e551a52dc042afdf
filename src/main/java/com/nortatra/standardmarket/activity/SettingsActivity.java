/*
 * Shows the user's name and avatar from shared preferences and the Glide cache size, with rows to
 * edit the profile, open addresses, clear the cache, dial a support number or log out. A
 * CommonReceiver registered for NOTIFI_INFO calls receiverDone, which reloads the name and avatar.
 * It is unregistered in onDestroy. Dialing and logout share one CstWarnDialog: the position passed
 * with the prompt (1 to dial, 0 to log out) picks the branch in sureAndCancleAction.
 */
package com.nortatra.standardmarket.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.assist.LoginActivity;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.system.CommonReceiver;
import com.yanzhenjie.nohttp.NoHttp;

import frame.commonutils.ActivityManager;
import frame.commonutils.GeneralUtil;
import frame.commonutils.GlideUtil;
import frame.commonutils.PhoneAndApkInfoUtil;
import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.CircleImageView;
import frame.customviews.CstWarnDialog;
import frame.receiver.ReceiverHandler;

/**
 * 设置页面
 */
public class SettingsActivity extends SwipeBaseActivity implements CstWarnDialog.DialogAction, CommonReceiver.CommonReceiverCallBack {

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rl_setting)
    RelativeLayout rlSetting;
    @BindView(R.id.layout_tel)
    LinearLayout layoutTel;
    @BindView(R.id.layout_cache)
    LinearLayout layoutCache;
    @BindView(R.id.layout_hp)
    LinearLayout layoutHp;
    @BindView(R.id.layout_push)
    LinearLayout layoutPush;
    @BindView(R.id.layout_exit)
    LinearLayout layoutExit;
    @BindView(R.id.tv_cache)
    TextView tvCache;

    private CstWarnDialog cstWarnDialog;
    @BindView(R.id.layout_address)
    LinearLayout layoutAddress;
    private CommonReceiver commonReceiver;

    @Override
    public void initComponents() {
        cstWarnDialog = new CstWarnDialog(this);
        commonReceiver = new CommonReceiver();
        commonReceiver.setCallBack(this);
        IntentFilter iF = new IntentFilter();
        iF.addAction(Constant.NOTIFI_INFO);
        // SelectCardActivity sends NOTIFI_INFO after its card list changes, which triggers
        // receiverDone here.
        registerReceiver(commonReceiver, iF);
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_settings);
        ButterKnife.bind(this);
        titleLeftAndCenter("\u8bbe\u7f6e");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        loadDatas();
        String cacheSize = GlideUtil.getInstance().getCacheSize(SettingsActivity.this);
        // A size string whose last character is 'e' is shown as "0 kb" instead.
        char c = cacheSize.charAt(cacheSize.length() - 1);
        if ('e' == c) {
            cacheSize = "0 kb";
        }
        tvCache.setText(cacheSize);

    }

    private void loadDatas() {
        String name = SPUtil.getString(this, "username");
        // imgurl and head below both read the "head" key, so they hold the same value.
        String imgurl = SPUtil.getString(this, "head");
        if (!StringUtil.isEmpty(name)) {
            tvName.setText(name);
        }

        String head = SPUtil.getString(this, "head");
        // The avatar falls back in order: the "head" URL, then "head_img", then the default
        // drawable; a failed load of either URL also shows the default.
        if (!StringUtil.isEmpty(head)) {
            Glide.with(this).load(head).error(R.drawable.icon_head_defult).into(ivHead);
        } else {
            String head_img = SPUtil.getString(this, "head_img");

            if (!StringUtil.isEmpty(head_img)) {
                Glide.with(this).load(head_img).error(R.drawable.icon_head_defult).into(ivHead);
            } else {
                Glide.with(this).load(R.drawable.icon_head_defult).into(ivHead);
                if (!StringUtil.isEmpty(imgurl)) {
                    Glide.with(this).load(imgurl).into(ivHead);
                } else {
                    Glide.with(this).load(imgurl).error(R.drawable.icon_head_defult).placeholder(R.drawable.icon_head_defult).into(ivHead);
                }
            }
        }
    }

    private void clearCache() {
        // The cache is cleared first, and the size is read again 500 ms later; until then the
        // label shows a progress text.
        GlideUtil.getInstance().clearImageAllCache(this);
        tvCache.setText("\u6e05\u9664\u7f13\u5b58\u4e2d...");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String cacheSize = GlideUtil.getInstance().getCacheSize(SettingsActivity.this);
                char c = cacheSize.charAt(cacheSize.length() - 1);
                if ('e' == c) {
                    cacheSize = "0 kb";
                }
                tvCache.setText(cacheSize);
            }
        }, 500);
    }

    private void callTel() {
        // Position 1 sends the confirmation to the dialing branch of sureAndCancleAction.
        cstWarnDialog.showDialogAndSureOrCancel("\u62e8\u6253\u5ba2\u670d400-555-0100\uff1f", 1, null, null, this);
    }

    private void exitApp() {
        // Position 0 sends the confirmation to the logout branch of sureAndCancleAction.
        cstWarnDialog.showDialogAndSureOrCancel("\u60a8\u786e\u8ba4\u8981\u9000\u51fa\u767b\u5f55\u5417\uff1f", 0, null, null, this);
    }

    @Override
    public void cancelAction() {
    }

    @Override
    public void sureAction() {

    }

    @Override
    public void receiverDone() {
        loadDatas();
    }


    private class MyReceiverHandler extends ReceiverHandler {
        private Context context;

        public MyReceiverHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void receive(Intent intent) {
        }
    }


    /**
     * layout_hp and layout_push are bound but fall through to the default case, so tapping them
     * does nothing.
     */
    @OnClick({R.id.iv_head, R.id.rl_setting, R.id.layout_address, R.id.layout_cache, R.id.layout_tel, R.id.layout_hp, R.id.layout_push, R.id.layout_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The avatar and the title row both open EditInfoActivity.
            case R.id.iv_head:
                Intent intent = new Intent(this, EditInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_setting:
                Intent intent1 = new Intent(this, EditInfoActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_address:
                Intent intent2 = new Intent(this, SelectAddressActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_cache:
                clearCache();
                break;
            case R.id.layout_tel:
                callTel();
                break;
            case R.id.layout_exit:
                exitApp();
                break;
            default:
                break;
        }
    }

    @Override
    public void sureAndCancleAction(int position) {
        if (position == 0) {
            // Logout clears the NoHttp cache and all preferences, then writes back the version
            // name read from the package and blanks the account keys. It starts LoginActivity
            // before finishAllActivity closes the activities ActivityManager tracks.
            NoHttp.getCacheStore().clear();
            SPUtil.clearSP(SettingsActivity.this);
            GeneralUtil.getWindowAttrribute(SettingsActivity.this);
            String versionName = PhoneAndApkInfoUtil.getVersionName(SettingsActivity.this);
            SPUtil.putString(SettingsActivity.this, "versionName", versionName);
            SPUtil.putString(SettingsActivity.this, "userId", "");
            SPUtil.putString(SettingsActivity.this, "phone", "");
            SPUtil.putString(SettingsActivity.this, "password", "");
            SPUtil.putString(SettingsActivity.this, "head_img", "");
            SPUtil.putString(SettingsActivity.this, "user_level", "");
            SPUtil.putString(SettingsActivity.this, "team_level", "");
            SPUtil.putString(SettingsActivity.this, "head", "");
            SPUtil.putString(SettingsActivity.this, "username", "");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            ActivityManager.getActivityManager().finishAllActivity();
        } else if (position == 1) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:4005550100");
            intent.setData(data);
            // The call starts only if CALL_PHONE is already granted; otherwise the confirmation
            // does nothing and no permission request is made.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before the base class tears the activity down.
        unregisterReceiver(commonReceiver);
        super.onDestroy();
    }
}
