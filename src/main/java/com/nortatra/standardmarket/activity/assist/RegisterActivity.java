/*
 * Collects the registration fields, checks them on the device and sends two requests through the
 * base class's request method: what 0 asks for an SMS code and what 1 submits the registration.
 * onClick reads all five inputs on every click before it looks at the view id, so both checking
 * branches see the current text. The CountTimer made in initComponents drives the get-code button.
 * Starting it disables the button, timerDoing relabels the button each second, and timerDone, a
 * failed code request or a non-success code reply enables it again. protocolAgree changes only
 * through the checkbox listener and blocks the final submit until the box is checked. A successful
 * registration opens LoginActivity and finishes this screen.
 */
package com.nortatra.standardmarket.activity.assist;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.CommonWebActivity;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.GeneralUtil;
import frame.commonutils.StringUtil;
import frame.commonutils.counttimmer.CountTimer;
import frame.commonutils.counttimmer.CountTimerCallBack;
import frame.customviews.ToastUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;

/**
 * 注册
 */

public class RegisterActivity extends SwipeBaseActivity implements View.OnClickListener, HttpListener, CountTimerCallBack {

    private EditText et_login_phone,//手机号码
            et_mmscode, // 短信验证码
            et_recommend_phone, // 推荐人
            et_pass, // 密码
            et_paypass;//支付密码
    private TextView tv_getcode, // 获取短信验证码
            tv_complete, // 完成注册
            tv_login, // 返回登陆
            tv_delegate; // 用户协议
    private CheckBox cb_agree; // 协议接受按钮

    private String phone, // 手机号码
            mmsCode,// 短信验证码
            recommendPhone,// 推荐人手机号码
            passWord,// 密码
            payPass;// 支付密码

    /**
     * Set to a 60-second countdown with 1-second ticks in initComponents. onClick, onSucceed,
     * onFailed and onDestroy all call it without a null check, so it must exist before any of them
     * runs.
     */
    private CountTimer countTimer;

    /**
     * Starts false, so submitting is refused until the checkbox has been checked at least once.
     */
    private boolean protocolAgree;	// 同意协议

    @Override
    public void initComponents() {
        // 获取验证码倒数时间工具
        countTimer = new CountTimer(60 * 1000, 1000, RegisterActivity.this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_register);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_mmscode = (EditText) findViewById(R.id.et_mmscode);
        et_recommend_phone = (EditText) findViewById(R.id.et_recommend_phone);
        et_pass = (EditText) findViewById(R.id.et_pass);
        et_paypass = (EditText) findViewById(R.id.et_paypass);

        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_delegate = (TextView) findViewById(R.id.tv_delegate);
    }

    @Override
    public void initListener() {
        tv_getcode.setOnClickListener(RegisterActivity.this);
        tv_complete.setOnClickListener(RegisterActivity.this);
        tv_login.setOnClickListener(RegisterActivity.this);
        tv_delegate.setOnClickListener(RegisterActivity.this);
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 收回键盘
                GeneralUtil.hideKeyboard(RegisterActivity.this);
                // Mirrors the checkbox state exactly, so unchecking the box blocks submission
                // again.
                if (isChecked) {
                    protocolAgree = true;
                } else {
                    protocolAgree = false;
                }
            }
        });

    }

    @Override
    public void initData() {
        initTip();
        titleLeftAndCenter("用户注册");
    }

    @Override
    public void onClick(View v) {
        // 获取当前输入信息
        phone = et_login_phone.getText().toString();
        mmsCode = et_mmscode.getText().toString();
        recommendPhone = et_recommend_phone.getText().toString();
        passWord = et_pass.getText().toString();
        payPass = et_paypass.getText().toString();
        // All fields were read above, even for clicks such as tv_login that don't use them.
        switch (v.getId()) {
            case R.id.tv_getcode:
                // This is a whole-string match: 11 digits, the first being 1 and the second 3 to 9.
                // 13812345678 and 16812345678 pass; 12812345678 and any 10-digit number fail.
                if (!phone.matches(Constant.PHONE_ZZ)) {
                    // 手机号码验证
                    showTip("请输入有效的手机号");
                } else {
                    // The button is disabled before the request goes out, so repeated taps cannot
                    // send more code requests while the countdown runs.
                    tv_getcode.setEnabled(false);
                    countTimer.start();
                    mmsCodePost();
                }

                break;


            // Opens LoginActivity without finishing this screen, so Back returns to the
            // registration form.
            case R.id.tv_login:
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                break;

            case R.id.tv_delegate:
                Intent webIntent = new Intent();
                // These extras are read by CommonWebActivity; this screen only passes them along.
                webIntent.putExtra("type", 111);
                webIntent.putExtra("title", "用户注册协议");
                webIntent.setClass(RegisterActivity.this, CommonWebActivity.class);
                startActivity(webIntent);
                break;
            case R.id.tv_complete:
                // The checks run in order and only the first one that fails shows a tip. For
                // example, a valid phone with a 5-digit code stops at the code message even if the
                // password is also empty. The referrer phone is required and must match the same
                // pattern, so leaving it empty fails.
                if (!phone.matches(Constant.PHONE_ZZ)) {
                    showTip("请输入有效的手机号");
                }  else if (StringUtil.isEmpty(mmsCode) || mmsCode.length() != 6) {
                    showTip("请输入正确的验证码");
                } else if (!recommendPhone.matches(Constant.PHONE_ZZ)) {
                    showTip("请输入有效的推荐人手机号码");
                } else if (StringUtil.isEmpty(passWord)
                        || passWord.length() < 8
                        || passWord.length() > 16) {
                    showTip("请输入8-16位登录密码");
                } else if (payPass.length() != 6) {
                    showTip("请输入6位支付密码");
                } else if(!protocolAgree) {
                    showTip("您还没有同意用户注册协议");
                } else{
                    registerCodePost();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取短信验证码网络请求
     */
    private void mmsCodePost(){
        // what 0 sends this reply to the code branch of onSucceed and onFailed.
        Request request = new FastJsonRequest(HttpAddress.MMS_CODE_GET);
        request.add("phone",phone);
        request.add("type","registe");
        request(0, request,this, false, true);
    }

    /**
     * 获注册网络请求
     */
    private void registerCodePost() {
        // what 1 sends this reply to the registration branch of onSucceed.
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.REGISTER);
        request.add("recommend_tel", recommendPhone);
        request.add("phone", phone);
        request.add("password", passWord);
        request.add("verify_code", mmsCode);
        request.add("paypwd", payPass);

        request(1, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        /**
         * 获取短信验证码回调、
         * 注册网络回调
         */
        JSONObject jsonObject = (JSONObject) response.get();
        // When the body is null nothing happens, so a running countdown keeps going.
        if (jsonObject != null) {
            String msg = jsonObject.getString("msg");
            if (what == 0) {
                // A successful code reply leaves the countdown running. A missing or different
                // code cancels the timer, restores the button label and shows the server's msg.
                if(StringUtil.isEmpty(jsonObject.getString("code")) || !jsonObject.getString("code").equals(Constant.CODE_SUCCESS)){
                    countTimer.cancel();
                    tv_getcode.setEnabled(true);
                    tv_getcode.setText("获取验证码");
                    ToastUtil.showToast(this, msg);
                }

            } else {
                // On failure the server's msg is shown only if it is non-empty, so a failure
                // without a msg gives no feedback.
                if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                    ToastUtil.showToast("注册成功");
                    startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                    finish();
                } else  if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(this, msg);
                }
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Only a failed code request resets the button. A failed registration request gets no
        // response on screen.
        if(what == 0) {
            countTimer.cancel();
            tv_getcode.setEnabled(true);
            tv_getcode.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled so the timer stops calling timerDoing and timerDone, which write to
        // tv_getcode, after the screen is destroyed.
        countTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void timerDone() {
        tv_getcode.setText("获取验证码");
        tv_getcode.setEnabled(true);
    }

    @Override
    public void timerDoing(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms shows as 59.
        tv_getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }
}
