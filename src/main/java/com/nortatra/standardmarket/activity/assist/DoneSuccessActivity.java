/*
 * Shows a completion screen titled 操作成功 whose single button just finishes it; both password-change
 * screens open it after a successful change.
 */
package com.nortatra.standardmarket.activity.assist;

import android.view.View;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;

/**
 * 完成成功界面
 */
public class DoneSuccessActivity extends SwipeBaseActivity {

    private TextView tv_done_success;

    @Override
    public void initComponents() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.act_done_success);
        tv_done_success = (TextView) findViewById(R.id.tv_done_success);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        titleLeftAndCenter("操作成功");
        tv_done_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
