/*
 * Changes the payment password. On submit, the old and new entries must each be exactly 6
 * characters, the confirmation must match, and the new one must differ from the old; then all
 * three go to EDIT_PAY_PASSWORD with the stored userId. If the response code equals
 * Constant.CODE_SUCCESS, it opens DoneSuccessActivity and finishes; otherwise it shows the
 * server's msg when one is present.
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

public class EditPayPassActivity extends SwipeBaseActivity implements HttpListener{
    private EditText et_password;
    private EditText et_newpass;
    private EditText et_newsure;
    private TextView tv_sub;
    /**
     * Captured on each submit click and read by resetPassWord, which runs only after the checks
     * pass.
     */
    private String passWord;
    private String newPass;
    private String newSurePass;

    @Override
    public void initComponents() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.act_edit_paypass);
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
                passWord=et_password.getText().toString();
                newPass=et_newpass.getText().toString();
                newSurePass=et_newsure.getText().toString();
                // Only the length is checked here, not the character kind, and spaces count toward
                // the 6.
                if (passWord.length()!=6){
                    showTip("请输入正确的旧密码");
                    return;
                }
                if (newPass.length()!=6){
                    showTip("请输入6位有效的新密码");
                    return;
                }
                // At most one tip appears per click: a mismatch returns first, and the
                // old-equals-new case is tested only when the entries match.
                if (!newSurePass.equals(newPass)){
                    showTip("两次输入的新密码不一致");
                    return;
                }else if (passWord.equals(newPass)){
                    showTip("旧密码和新密码一致,请重新设置新密码");
                }else {
                    //去重新设置密码
                    resetPassWord();
                }
            }
        });
    }

    @Override
    public void initData() {
        // initTip is called here, ahead of any showTip use in the submit handler.
        initTip();
        titleLeftAndCenter("修改支付密码");
    }

    private void resetPassWord() {
        Request<JSONObject> request=new FastJsonRequest(HttpAddress.EDIT_PAY_PASSWORD);
        request.add("userId", SPUtil.getString(this,"userId"));
        request.add("payPwd",passWord);
        request.add("payPwd_new",newPass);
        // Both new entries are sent, although they are already known to match.
        request.add("payPwd_new_sure",newSurePass);
        request(0,request,this,false,true);


    }

    @Override
    public void onSucceed(int what, Response response) {
        JSONObject jsonObject = (JSONObject) response.get();
        if (jsonObject!=null){
            String msg=jsonObject.getString("msg");
            // A missing or empty code counts as failure; in that case the msg text, when present,
            // is shown and the form stays open.
            if (!StringUtil.isEmpty(jsonObject.getString("code"))&&jsonObject.getString("code").equals(Constant.CODE_SUCCESS)){
                startActivity(new Intent(EditPayPassActivity.this,DoneSuccessActivity.class));
                finish();
            }else {
                if (!StringUtil.isEmpty(msg)){
                    ToastUtil.showToast(EditPayPassActivity.this,msg);
                }
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }
}
