/*
 * Changes the login password. The submit handler checks that the old and new entries are 8 to 16
 * characters, that the confirmation matches, and that the new one differs from the old, then posts
 * all three with the stored userId. If the response code equals Constant.CODE_SUCCESS, it opens
 * DoneSuccessActivity and closes itself; otherwise it shows the server's msg, if any.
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

import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;

public class EditPassWordActivity extends SwipeBaseActivity implements HttpListener {
    private EditText et_password;
    private EditText et_newpass;
    private EditText et_newsure;
    private TextView tv_sub;
    /**
     * Captured on each submit click and read by resetPassWord, which runs only after the checks
     * pass.
     */
    private String newPass;
    private String passWord;
    private String newSurePass;

    @Override
    public void initComponents() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.act_edit_password);
        et_password = (EditText) findViewById(R.id.et_password);
        et_newpass = (EditText) findViewById(R.id.et_newpass);
        et_newsure = (EditText) findViewById(R.id.et_newsure);
        tv_sub = (TextView) findViewById(R.id.tv_sub);
    }

    @Override
    public void initListener() {
        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lengths are checked on the raw text without trimming, so spaces count: seven
                // letters plus a trailing space meet the 8-character minimum.
                passWord = et_password.getText().toString();
                newPass = et_newpass.getText().toString();
                newSurePass = et_newsure.getText().toString();
                if (passWord.length() < 8 || passWord.length() > 16) {
                    showTip("请输入8-16位旧密码");
                    return;
                }
                if (newPass.length() < 8 || newPass.length() > 16) {
                    showTip("请输入8-16位新密码");
                    return;
                }
                // The mismatch check comes before the old-equals-new check, so when both fail only
                // the mismatch tip appears.
                if (!newSurePass.equals(newPass)) {
                    showTip("两次输入的新密码不一致");
                } else if (passWord.equals(newPass)) {
                    showTip("旧密码和新密码一致,请重新设置新密码");
                } else {
                    //去修改密码
                    resetPassWord();
                }
            }
        });
    }

    @Override
    public void initData() {
        // initTip is called here, ahead of any showTip use in the submit handler.
        initTip();
        titleLeftAndCenter("修改密码");
    }

    private void resetPassWord() {
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.EDIT_PASSWORD);
        request.add("userId", SPUtil.getString(this, "userId"));
        request.add("loginPwd", passWord);
        request.add("loginPwd_new", newPass);
        // Both new entries are sent, although they are already known to match.
        request.add("loginPwd_new_sure", newSurePass);
        request(0, request, this, false, true);

    }

    @Override
    public void onSucceed(int what, Response response) {
        JSONObject jsonObject = (JSONObject) response.get();
        if (jsonObject != null) {
            String msg = jsonObject.getString("msg");
            // The code is compared as a string; a missing or empty code counts as failure, and a
            // failure without msg shows nothing.
            if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                startActivity(new Intent(EditPassWordActivity.this, DoneSuccessActivity.class));
                finish();
            } else {
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(EditPassWordActivity.this, msg);
                }
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }
}
