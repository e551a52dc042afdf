/*
 * Shows three full-screen guide images as swipeable pages. initComponents fills the fragment list,
 * initView inflates the layout and finds the pager, and initData joins them through a FragAdapter.
 * initData therefore only works once both of the other steps have run.
 */
package com.nortatra.standardmarket.activity.assist;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.base.TopActivity;
import com.nortatra.standardmarket.fragment.LeadingFragment;

import java.util.ArrayList;

import frame.baseadapter.FragAdapter;
import frame.customviews.mainvp.CstViewPager;

/**
 * @Description: 第一次运行时的引导页
 */
public class LeadingActivity extends TopActivity {
    private CstViewPager vp_leading;
    private ArrayList<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    public void initComponents() {
        // Page order follows insertion order, so guide_1 is the first page shown.
        fragmentList.add(LeadingFragment.newInstance(R.drawable.guide_1));
        fragmentList.add(LeadingFragment.newInstance(R.drawable.guide_2));
        fragmentList.add(LeadingFragment.newInstance(R.drawable.guide_3));
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_leading);
        vp_leading = (CstViewPager) findViewById(R.id.vp_leading);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        vp_leading.setAdapter(new FragAdapter(getSupportFragmentManager(), fragmentList));
    }

}
