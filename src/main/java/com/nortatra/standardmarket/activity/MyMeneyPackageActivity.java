/*
 * Shows the wallet screen. A POST for the user's totals fills three figures, and two toggles
 * switch between MoneyPackage1Frag instances in modes 0 and 1. The right title button opens
 * WithdrawMoneyActivity. Fragments are kept by tag and hidden or shown, with currentFragment
 * tracking the visible one.
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.fragment.MoneyPackage1Frag;
import com.nortatra.standardmarket.vo.response.MyMoneyPackageRsp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.nohttp.HttpListener;
import frame.nohttp.JavaBeanRequest;

/**
 * 我的钱包
 */
public class MyMeneyPackageActivity extends SwipeBaseActivity implements HttpListener {


    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.ll_tab)
    public LinearLayout ll_tab;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_look_money)
    TextView tvLookMoney;
    @BindView(R.id.tv_look_jifen)
    TextView tvLookJifen;
    private TextView tvIncome, tvPutMoney, tvJifen;
    private Fragment currentFragment;

    @Override
    public void initComponents() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_meney_package);
        ButterKnife.bind(this);
        tvIncome = (TextView) findViewById(R.id.tv_income);
        tvPutMoney = (TextView) findViewById(R.id.tv_put_money);
        tvJifen = (TextView) findViewById(R.id.tv_jifen);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        titleLeftAndCenter("我的钱包");
        tvRight.setText("提现");
        tvRight.setVisibility(View.VISIBLE);
        // tvLookMoney starts selected to match fragment 0, which is shown after the request is
        // sent.
        tvLookMoney.setSelected(true);
        loadData(true);
        showFragment(0);
    }

    /**
     * 请求数据
     * 收益、余额、积分
     * userid
     */
    private void loadData(final boolean showloading) {
        Request<MyMoneyPackageRsp> request = new JavaBeanRequest<>("https://api.shop.example/v1/score/total", RequestMethod.POST, MyMoneyPackageRsp.class);
        request.add("userid", SPUtil.getString(this, "userId"));
        // Sent with what = 0, the only value onSucceed handles.
        request(0, request, this, false, showloading);
    }

    @OnClick({R.id.tv_right, R.id.tv_look_money, R.id.tv_look_jifen})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent(this, WithdrawMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_look_money:
                // The toggles are exclusive: the tapped one is selected and the other cleared
                // before its fragment is shown.
                tvLookMoney.setSelected(true);
                tvLookJifen.setSelected(false);
                showFragment(0);
                break;
            case R.id.tv_look_jifen:
                tvLookMoney.setSelected(false);
                tvLookJifen.setSelected(true);
                showFragment(1);
                break;
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        if (what == 0) {
            MyMoneyPackageRsp bean = (MyMoneyPackageRsp) response.get();
            if (bean.success) {
                MyMoneyPackageRsp.JsonDataBean jsonData = bean.jsonData;
                if (jsonData!=null){
                    // Prefixing "" turns the numeric fields into text; tvPutMoney gets score and
                    // tvJifen gets scoreConsume.
                    tvIncome.setText("" + jsonData.total_revenue);
                    tvPutMoney.setText("" + jsonData.score);
                    tvJifen.setText("" + jsonData.scoreConsume);
                }
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }

    private void showFragment(int tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + tag);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            if (tag == 0) {
                // Both tabs use the same fragment class, told apart by the mode passed in and by
                // the tags "0" and "1".
                fragment = new MoneyPackage1Frag(this,0);
            } else if (1 == tag) {
                fragment = new MoneyPackage1Frag(this,1);
            }
            fragmentTransaction.add(R.id.fl_frag, fragment, "" + tag);
        }

        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
            currentFragment.setUserVisibleHint(false);
        } else {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                fragmentTransaction.hide(restored);
            }
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();

        // The hint marks the visible tab right away, although commit applies the transaction
        // later.
        fragment.setUserVisibleHint(true);
        currentFragment = fragment;

    }
}
