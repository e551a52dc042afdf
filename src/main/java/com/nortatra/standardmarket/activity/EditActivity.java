/*
 * Lets the user change their name: the current name arrives as the "name" extra, and the save
 * button posts the trimmed text to the server. On a successful reply the new name is returned to
 * the caller as a result, stored locally under "username" and announced with the NOTIFI_INFO
 * broadcast before the screen closes.
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.request.ReqBase;
import com.nortatra.standardmarket.vo.response.ModifyNameVO;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.ClearEditText;
import frame.customviews.ToastUtil;
import frame.nohttp.HttpListener;
import frame.swipeback.Utils;

/**
 * 编辑
 */

public class EditActivity extends SwipeBaseActivity implements View.OnClickListener,HttpListener {
    private String name;
    private ClearEditText et_name;
    private TextView tv_right;
    @Override
    public void initComponents() {
        // A missing "name" extra falls back to an empty string, so initData never sets null text.
        if(getIntent() != null && getIntent().getStringExtra("name") != null){
            name = getIntent().getStringExtra("name");
        }else{
            name = "";
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_edit);
        titleLeftAndCenter("更改姓名");
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        et_name = findViewById(R.id.et_name);
    }

    @Override
    public void initListener() {

        tv_right.setOnClickListener(this);

    }

    @Override
    public void initData() {
        et_name.setText(name);
        et_name.setSelection(et_name.getText().length());
    }

    /**
     * 提交数据
     */
    private void commitDatas(){
        // Blank or whitespace-only input is rejected with a toast and no request is sent;
        // otherwise the trimmed name is posted along with the user id.
        if(et_name.getText().toString().trim().length() == 0){
            ToastUtil.showToast(this,"请先输入姓名");
        }else {
            Request<ModifyNameVO> request = new ReqBase<ModifyNameVO>("https://api.shop.example/v1/user/username/update", RequestMethod.POST, ModifyNameVO.class);
            request.add("userId", Utils.getUserId(this));
            request.add("username",et_name.getText().toString().trim());
            request(0,request,this,false,true);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                commitDatas();
                break;
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        if(response != null && response.get() != null){
            ModifyNameVO vo = (ModifyNameVO)response.get();
            if(vo != null && !StringUtil.isEmpty(vo.code)){
                if(vo.code.equals(Constant.CODE_SUCCESS)){
                    Intent intent = new Intent();
                    intent.putExtra("name",et_name.getText().toString().trim());
                    // Result code 100 carries the saved name under "name" for the calling screen.
                    setResult(100,intent);
                    SPUtil.putString(this,"username",et_name.getText().toString().trim());
                    sendBroadcast(new Intent(Constant.NOTIFI_INFO));
                    finish();
                } else if (vo.msg != null) {
                    ToastUtil.showToast(this, vo.msg.toString());
                }
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Any request failure shows the generic request_fail text.
        ToastUtil.showToast(this, getString(R.string.request_fail));
    }
}
