/*
 * One result screen serves two outcomes, chosen by the boolean extra "showType". When it is false
 * it shows a withdrawal request that was submitted, with the "applyMoney" amount and a link to
 * withdrawal records. When it is true it shows a successful purchase, with buttons for the order
 * list or for returning home. initComponents reads the extras, and initData then fills the texts
 * and toggles between the tv_record link and the ll_buy_show row.
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortatra.standardmarket.MainActivity;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;

/**
 * 申请结果页面  购买结果页面
 */
public class TiXianResultActivity extends SwipeBaseActivity {

    @BindView(R.id.tv_record)
    TextView tv_record;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_go)
    TextView btnGo;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_buy_record)
    TextView btnBuyRecord;
    @BindView(R.id.tv_return)
    TextView btnReturn;
    @BindView(R.id.ll_buy_show)
    LinearLayout llBuyShow;

    private String applyMoney;

    private boolean showType = false;
    @Override
    public void initComponents() {
        Intent intent = getIntent();
        // A missing extra defaults to false, which selects the withdrawal view.
        showType = intent.getBooleanExtra("showType",false);
        if(!showType){
            // The amount is read only in withdrawal mode; if the extra is absent, the
            // concatenation in initData prints "null".
            applyMoney = intent.getStringExtra("applyMoney");
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_ti_xian_result);
        ButterKnife.bind(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        if(!showType){
            titleLeftAndCenter("\u7533\u8bf7\u7ed3\u679c");
            // The amount string is placed unchanged between the fixed texts, with no formatting or
            // parsing.
            tvDesc.setText("\u60a8\u63d0\u73b0\u7684\u00a5" + applyMoney + "\u7533\u8bf7\u5df2\u63d0\u4ea4");
            tvText.setText("\u6b3e\u9879\u5c06\u57282\u4e2a\u5de5\u4f5c\u65e5\u5185\u5230\u8d26");
            tv_record.setVisibility(View.VISIBLE);
            llBuyShow.setVisibility(View.GONE);
        }else{
            titleLeftAndCenter("\u8d2d\u4e70\u7ed3\u679c");
            tvDesc.setText("\u60a8\u7684\u5546\u54c1\u8d2d\u4e70\u6210\u529f!");
            tvText.setText("\u6211\u4eec\u5c3d\u5feb\u7ed9\u60a8\u5b89\u6392\u53d1\u8d27");
            tv_record.setVisibility(View.GONE);
            llBuyShow.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.tv_record, R.id.tv_go, R.id.tv_buy_record, R.id.tv_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_record:
                startActivity(new Intent(this, WithDrawRecordActivity.class));
                break;
            case R.id.tv_go:
            case R.id.tv_return:
                // tv_go and tv_return both open MainActivity without finishing this screen.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.tv_buy_record:
                Intent intent = new Intent(this, MyOrderActivity.class);
                // Opens MyOrderActivity with the int extra "flag" set to -1.
                intent.putExtra("flag", -1);
                startActivity(intent);
                break;
        }
    }
}
