/*
 * Shows the earnings screen with up to four tabs, each backed by a fragment in fl_replace and a
 * header background in fl_bg_replace. initView collects the tab views in index order 0 to 3, the
 * numbering setSelectTab and showFragment share with the click handler. initData opens tab 0, then
 * one POST asks for the user's stockright and team levels. onSucceed uses those levels to hide or
 * show tvGuquan and tvTeam and to pick the edge backgrounds of the visible tabs.
 */
package com.nortatra.standardmarket.activity;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.fragment.Tab1Fragment;
import com.nortatra.standardmarket.fragment.Tab2Fragment;
import com.nortatra.standardmarket.fragment.Tab3Fragment;
import com.nortatra.standardmarket.fragment.Tab4Fragment;
import com.nortatra.standardmarket.vo.response.MyEarningShowRsp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.nohttp.HttpListener;
import frame.nohttp.JavaBeanRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收益
 */

public class MyEarningsActivity extends SwipeBaseActivity implements HttpListener {

    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_butie)
    TextView tvButie;
    @BindView(R.id.tv_yongjin)
    TextView tvYongjin;
    @BindView(R.id.tv_team)
    TextView tvTeam;
    @BindView(R.id.tv_guquan)
    TextView tvGuquan;
    @BindView(R.id.fl_bg_replace)
    FrameLayout fl_bg_replace;

    /**
     * Index order matters: tvButie, tvYongjin, tvTeam and tvGuquan become 0 to 3, matching the
     * numbers passed to setSelectTab and showFragment.
     */
    private List<TextView> mTabs;
    /**
     * The fragment now on screen; null until the first showFragment call, which changes how that
     * call builds its transaction.
     */
    private Fragment currentFragment;

    @Override
    public void initComponents() {
        mTabs = new ArrayList<>();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_earnings);
        ButterKnife.bind(this);
        mTabs.add(tvButie);
        mTabs.add(tvYongjin);
        mTabs.add(tvTeam);
        mTabs.add(tvGuquan);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        //请求数据，得到额用户是否显示股权
// 未显示：显示补贴，佣金，根据团队级别规则，是否显示团队
// 显示： 显示补贴，佣金，股权，根据团队级别规则，是否显示团队
        tvButie.setSelected(true);
        // Tab 0 is selected and shown before the request, so the screen has content while the
        // levels load.
        showFragment(0);
        loadData(true);
    }


    /**
     * 请求数据, 用户是否为股东
     */
    private void loadData(final boolean showLoading) {
        Request<MyEarningShowRsp> request = new JavaBeanRequest<>("https://api.shop.example/v1/subsidy/teamlevel", RequestMethod.POST, MyEarningShowRsp.class);
        request.add("userid", SPUtil.getString(this, "userId"));
        // Sent with what = 0, the only value onSucceed acts on; showLoading is passed as the last
        // flag of the base request helper.
        request(0, request, this, false, showLoading);
    }

    @Override
    public void onSucceed(int what, Response response) {
        if (what == 0 && response.get() != null) {
            MyEarningShowRsp rsp = (MyEarningShowRsp) response.get();
            if (rsp.success) {
                tvButie.setVisibility(View.VISIBLE);
                tvYongjin.setVisibility(View.VISIBLE);
                MyEarningShowRsp.JsonDataBean jsonData = rsp.jsonData;
                if (jsonData != null) {
                    int stockright_level = jsonData.stockright_level;// 0非股东
                    int team_level = jsonData.team_level;//0无团队
                    // Example: stockright_level 0 and team_level 2 hide tvGuquan, show tvTeam with
                    // the right-edge background and give tvYongjin the middle one; with team_level
                    // 0, tvYongjin takes the right-edge background instead.
                    if (stockright_level == 0) {
                        tvGuquan.setVisibility(View.GONE);
                        if (team_level > 0) {
                            tvYongjin.setBackgroundResource(R.drawable.select_tab_shouyi_in);
                            tvTeam.setVisibility(View.VISIBLE);
                            tvTeam.setBackgroundResource(R.drawable.select_tab_shouyi_right);
                        } else {
                            tvTeam.setVisibility(View.GONE);
                            tvYongjin.setBackgroundResource(R.drawable.select_tab_shouyi_right);
                        }
                    } else {//股东

                        // Among shareholders only level 1 is matched; any other nonzero level
                        // leaves tvGuquan, tvTeam and the backgrounds as the layout set them.
                        if (1 == stockright_level) {
                            tvYongjin.setBackgroundResource(R.drawable.select_tab_shouyi_in);
                            tvGuquan.setVisibility(View.VISIBLE);
                            if (team_level > 0) {
                                tvTeam.setVisibility(View.VISIBLE);
                                tvTeam.setBackgroundResource(R.drawable.select_tab_shouyi_in);
                            } else {
                                tvTeam.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            } else {//数据有误
                // An unsuccessful body only makes the first two tabs visible; tvTeam and tvGuquan
                // keep their layout state.
                tvButie.setVisibility(View.VISIBLE);
                tvYongjin.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // A failed request ends the same way as an unsuccessful body.
        tvButie.setVisibility(View.VISIBLE);
        tvYongjin.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.tv_left, R.id.tv_butie, R.id.tv_yongjin, R.id.tv_team, R.id.tv_guquan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_butie:
                // Each tab swaps the header background, marks its index selected and shows the
                // fragment with the same index.
                fl_bg_replace.setBackgroundResource(R.drawable.bg_butie);
                setSelectTab(0);
                showFragment(0);
                break;
            case R.id.tv_yongjin:
                fl_bg_replace.setBackgroundResource(R.drawable.bg_yongjin);
                setSelectTab(1);
                showFragment(1);
                break;
            case R.id.tv_team:
                fl_bg_replace.setBackgroundResource(R.drawable.bg_team);
                setSelectTab(2);
                showFragment(2);
                break;
            case R.id.tv_guquan:
                fl_bg_replace.setBackgroundResource(R.drawable.bg_guquan);
                setSelectTab(3);
                showFragment(3);
                break;

        }
    }

    /**
     * Selects only the view at index tab and clears the rest; for example setSelectTab(2) selects
     * tvTeam alone.
     */
    private void setSelectTab(int tab) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (tab == i) {
                mTabs.get(i).setSelected(true);
            } else {
                mTabs.get(i).setSelected(false);
            }
        }
    }


    private void showFragment(int tag) {
        // Fragments are tagged "0" to "3", so each tab's fragment is created once and found again
        // on later taps.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + tag);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(fragment == null) {
            if (tag == 0) {
                fragment = new Tab1Fragment();
            } else if (1 == tag) {
                fragment = new Tab2Fragment();
            } else if (2 == tag) {
                fragment = new Tab3Fragment();
            } else if (3 == tag) {
                fragment = new Tab4Fragment();
            }
            // A newly added fragment is visible by default, which is why the first call needs no
            // show.
            fragmentTransaction.add(R.id.fl_replace, fragment, "" + tag);
        }

        // Later calls hide the old fragment instead of removing it, keeping its state, and show
        // the target in the same transaction.
        if (currentFragment != null){
            fragmentTransaction.hide(currentFragment);
            currentFragment.setUserVisibleHint(false);
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();

        // The hint marks the active tab at once, although commit applies the transaction later.
        fragment.setUserVisibleHint(true);
        currentFragment = fragment;

    }
    /**
     * 半透明阴影效果，沉浸式状态栏
     *
     * @param activity
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }


}
