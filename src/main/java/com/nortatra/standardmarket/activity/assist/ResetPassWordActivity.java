/*
 * Sets a new password for the phone number and verification code passed in the launching Intent.
 * The "isPayPasswoid" extra picks the mode. With 1, it checks a 6-character payment password and
 * posts to RESET_PAYPWD with what 1. With any other value, it checks an 8 to 16-character login
 * password and posts to PASSWORD_RESET with what 0. onSucceed branches on what: a login-password
 * success opens LoginActivity, a payment-password success finishes this screen, and a failure in
 * either case shows the server's msg when there is one.
 */
package com.nortatra.standardmarket.activity.assist;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.StringUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;

/**
 * 重置密码页面
 */

public class ResetPassWordActivity extends SwipeBaseActivity implements HttpListener {
    private EditText et_pass,//新密码
            et_sure_pass;//新密码 确定

    private TextView tv_sub; // 提交按钮

    private String passWord,//密码
            surePass,//重复密码
            phone,//手机号码
            mmsCode;//验证码

    //密码类型  ; 登录密码 0, 交易密码 1
    private int isPayPasswoid = 0;

    @Override
    public void initComponents() {
        // Nothing here checks that phone and mmsCode are present; they are added to the request as
        // they come from the Intent.
        phone = getIntent().getStringExtra("phone");
        mmsCode = getIntent().getStringExtra("mmsCode");
        // A missing extra defaults to 0, and any value other than 1 also means login-password
        // mode.
        isPayPasswoid = getIntent().getIntExtra("isPayPasswoid", 0);
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_reset_pass);
        et_pass = (EditText) findViewById(R.id.et_pass);
        et_sure_pass = (EditText) findViewById(R.id.et_sure_pass);

        tv_sub = (TextView) findViewById(R.id.tv_sub);
    }

    @Override
    public void initListener() {
        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time, so the latest input is checked.
                passWord = et_pass.getText().toString();
                surePass = et_sure_pass.getText().toString();
                if (isPayPasswoid == 1) {//设置交易密码
                    // The two entries are compared only after the length passes, so a mismatch is
                    // reported only for a valid-length password.
                    if(passWord.length() != 6) {
                        showTip("请输入6位新密码");
                    } else if(!surePass.equals(passWord)) {
                        showTip("两次输入的密码不一致");
                    } else {
                        resetPayPassWord();
                    }
                } else {//设置登录密码
                    if (passWord.length() < 8
                            || passWord.length() > 16) {
                        showTip("请输入8-16位新密码");
                    } else if (!surePass.equals(passWord)) {
                        showTip("两次输入的密码不一致");
                    } else {
                        resetPassWord();
                    }
                }
            }
        });
    }


    /**
     * 修改交易密码
     */
    private void resetPayPassWord() {
        // what 1 ties this reply to the else branch of onSucceed, which finishes the screen on
        // success.
        Request request = new FastJsonRequest(HttpAddress.RESET_PAYPWD);
        request.add("phone", phone);
        request.add("password", passWord);
        request.add("verify_code", mmsCode);
        request(1, request, this, false, true);
    }

    @Override
    public void initData() {
        initTip();
        titleLeftAndCenter("重置密码");
    }


    /**
     * 重置密码网络请求
     */
    private void resetPassWord() {
        // what 0 ties this reply to the branch of onSucceed that opens LoginActivity.
        Request request = new FastJsonRequest(HttpAddress.PASSWORD_RESET);
        request.add("phone", phone);
        request.add("password", passWord);
        request.add("verify_code", mmsCode);
        request(0, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        JSONObject jsonObject = (JSONObject) response.get();
        // A null body is ignored in both branches, with no message shown.
        if (what == 0) {
            if (jsonObject != null) {
                String msg = jsonObject.getString("msg");
                if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    // This branch does not call finish, unlike the payment-password branch, so
                    // this screen stays on the back stack under LoginActivity.
                    startActivity(intent);
                } else  if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(this, msg);
                }
            }
        } else {
            if (jsonObject != null) {
                String msg = jsonObject.getString("msg");
                if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                    finish();
                } else  if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(this, msg);
                }
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }
}
