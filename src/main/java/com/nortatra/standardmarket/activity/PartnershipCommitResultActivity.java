/*
 * Confirmation screen opened after a partnership application is accepted; it only shows the result
 * layout with a title, and its OK view announces the submission by broadcast and then closes the
 * screen.
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;

/**
 * 股权合伙人申请提交结果
 */

public class PartnershipCommitResultActivity extends SwipeBaseActivity {


    @BindView(R.id.tv_ok)
    TextView tvOk;

    @Override
    public void initComponents() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_partnership_success);
        ButterKnife.bind(this);
        titleLeftAndCenter("申请结果");
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    /**
     * The "com.nortatra.standardmarket.partner" broadcast goes out before finishing, so receivers
     * registered for that action hear that the application was submitted.
     */
    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        sendBroadcast(new Intent(Constant.NOTIFI_PARTNER));
        finish();
    }
}
