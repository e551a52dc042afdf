/*
 * Loads the product category titles from the server, then builds one ComLvFragment per title and
 * shows them as scrollable tabs over a CstViewPager. The title list and the fragment list are
 * shared by index: tab position i takes its label from titleList entry i and its page from
 * list_fragment entry i. No page fetches anything until its tab is selected, when that fragment's
 * loadNetData runs. The pager adapter and the tabs are only set up after a successful title reply.
 */
package com.nortatra.standardmarket.fragment.main;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.MainActivity;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.vo.response.ClassifyTitleBean;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.mainvp.CstViewPager;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;

import java.util.ArrayList;
import java.util.List;

/**商城分类
 */
public class ClassifyFragmentVp extends BaseFragment implements HttpListener{
    /**
     * Filled from the title reply. Its size is the page count the adapter reports.
     */
    private ArrayList<ClassifyTitleBean> titleList; //tablayout 标题集合
    /**
     * Holds one page per title, created in the same order as titleList, so a tab position indexes
     * both lists.
     */
    private List<ComLvFragment> list_fragment; // 每一个页面的内容
    private TabLayout tl_tab;
    private CstViewPager vp_classify;
    private TabAdapter tabAdapter;

    @Override
    public void initComponents() {
        titleList = new ArrayList<>();
        list_fragment = new ArrayList<>();
    }

    @Override
    public View initView(View view) {
        view = LayoutInflater.from(activity).inflate(R.layout.frag_classify_vp,null);
        titlSetting("商品分类",view);
        tl_tab = (TabLayout) view.findViewById(R.id.tl_tab);
        vp_classify = (CstViewPager) view.findViewById(R.id.vp_classify);
        return view;
    }

    @Override
    public void initListener() {
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting tab i asks page i to fetch its products. loadNetData sends at most one
                // request per page, so going back to a tab keeps what it already loaded.
                int position = tab.getPosition();
                list_fragment.get(position).loadNetData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void initData() {
        // Scrollable mode lets any number of category titles sit in one row of tabs instead of
        // being squeezed to the screen width.
        tl_tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        getTitleList();
    }

    /** 获取商品分类的标题接口
    */
    private void getTitleList() {
        // Request id 0 routes the reply to the case 0 branch of onSucceed. The stored userId is
        // sent with it.
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.CLASSIFY_TITLE_LIST);
        request.add("userId", SPUtil.getString(activity,"userId"));
        ((MainActivity)activity).request(0,request,this,true,false);
    }


    @Override
    public void onSucceed(int what, Response response) {
            JSONObject jsonObject = (JSONObject) response.get();
            if (jsonObject != null){
                switch (what){
                    case 0:
                        // Only a reply whose code equals Constant.CODE_SUCCESS is used. Any other
                        // code, or a missing or empty jsonData array, sets up no tabs.
                        if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)){
                            JSONArray jsonData = jsonObject.getJSONArray("jsonData");
                            if (jsonData != null && jsonData.size()!=0){
                                ArrayList<ClassifyTitleBean> resultData = new ArrayList<>();
                                for (int i = 0;i < jsonData.size();i++){
                                    // Each array element is turned back into text and parsed on
                                    // its own into a ClassifyTitleBean.
                                    ClassifyTitleBean bean = JSON.parseObject(jsonData.get(i).toString(), ClassifyTitleBean.class);
                                    resultData.add(bean);
                                }
                                titleList.clear();
                                titleList.addAll(resultData);
                                for (int i = 0;i<titleList.size();i++){
                                    ClassifyTitleBean titleType = titleList.get(i);
                                    // The category id goes into the new fragment's arguments,
                                    // where ComLvFragment reads it back when attached.
                                    ComLvFragment fragment = ComLvFragment.newInstance(titleList.get(i).id);
                                    list_fragment.add(fragment);
                                }
                                // The adapter is set before setupWithViewPager, which builds the
                                // tabs from the adapter's count and page titles.
                                tabAdapter = new TabAdapter(getActivity().getSupportFragmentManager());
                                vp_classify.setAdapter(tabAdapter);
                                tl_tab.setupWithViewPager(vp_classify);
                            }
                        }
                        break;
                }
            }

    }

    @Override
    public void onFailed(int what, Response response) {

    }

    /**
     * Pages come from list_fragment, while the count and labels come from titleList, so both lists
     * must hold the same number of entries.
     */
    public class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            //有多少个标题显示多少个fragment
            return list_fragment.get(position);
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        /**
         * Leaving this empty, without calling the superclass, keeps a page's fragment attached
         * when the pager moves it out of range, so its loaded list survives swiping away.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

        }

        /**
         * With a position below the title count, the modulo leaves it unchanged: for five titles,
         * position 3 gives 3 % 5 = 3.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            //根据标题的位置显示相应的标题
            return titleList.get(position % titleList.size()).name;
        }

    }

}
