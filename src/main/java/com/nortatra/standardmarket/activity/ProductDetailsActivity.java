/*
 * Shows one product. initData requests the product detail for the attributeId passed in the
 * Intent. onSucceed parses the reply into productDetailsVO, and initPageData writes it into the
 * title, price, banner and the two ProductDetailsOrAttribute fragments kept in fl_common under
 * tags "0" and "1". The pay and add-to-cart buttons read productDetailsVO, so they do nothing
 * until that first reply arrives. Every request goes through the inherited request call with a
 * code of 0, 1 or 2 that onSucceed branches on, and the refresh flag ties a pull-down on
 * refresh_layout to the callback that must close it. initListener uses the views that initView
 * looks up, so initView must run first.
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.MainActivity;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.assist.LoginActivity;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.fragment.ProductDetailsOrAttribute;
import com.nortatra.standardmarket.vo.response.ProductDetailsVO;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.ScvListenTitle;
import frame.customviews.ToastUtil;
import frame.customviews.banner.BannerLayout;
import frame.customviews.banner.BannerLoader;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;
import frame.refreshframe.PullDownRefreshLayout;

import java.util.ArrayList;

/**
 * 商品详情Activity
 */
public class ProductDetailsActivity extends SwipeBaseActivity implements View.OnClickListener, HttpListener, PullDownRefreshLayout.OnRefreshListener {

    /*商品详情 --------------------------------------开始----------------------------------------*/

    //详情或参数
    private TextView tv_details, tv_attr;

    //加入购物车、立即购买
    private TextView tv_add_car, tv_pay;

    /**
     * Pull-down container; onRefresh reloads the detail, and the callbacks call refreshFinish on
     * it once the reply or failure comes back.
     */
    private PullDownRefreshLayout refresh_layout;

    //商品简述、价格
    private TextView tv_intro, tv_price;

    //轮播
    private ArrayList<String> bannerList;

    /**
     * Banner of product pictures; initData makes it square from the stored window width, and
     * initPageData feeds it the URLs from productDetailsVO.pics.
     */
    private BannerLayout banner_details;

    //购物车
    private TextView tv_shopcar;

    //嵌套滑动
    private ScvListenTitle sc_details;

    //上滑出现一个标题——商品详情
    private RelativeLayout rl_title;
    //返回按钮，不跟随变色
    private FrameLayout fl_back_tip;

    /*商品详情 --------------------------------------结束----------------------------------------*/

    //商品展示 详细描述、属性参数
    private ProductDetailsOrAttribute currentFragment;

    //请求到的商品数据
    public ProductDetailsVO productDetailsVO;

    //当前属性id
    private String attributeId;

    /**
     * Set only by onRefresh; while true, the next response or failure calls refreshFinish and
     * clears it, so the load started from initData leaves the indicator alone.
     */
    private boolean refresh;

    /**
     * Activity通用方法Start------------------------------------------------------------------------------------------------------------------------
     */

    @Override
    public void initComponents() {
        // bannerList is created once here and refilled in place by initPageData on each successful
        // detail load.
        bannerList = new ArrayList<>();
        //获取上一页面的属性参数
        if (getIntent() != null) {
            // getStringExtra gives null when the extra is missing; the value is sent as-is as
            // attributeId or productAttrId in all three requests.
            attributeId = getIntent().getStringExtra("attributeId");
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_product_details);

        refresh_layout = (PullDownRefreshLayout) findViewById(R.id.refresh_layout);
        //详情或参数
        tv_details = (TextView) findViewById(R.id.tv_details);

        tv_attr = (TextView) findViewById(R.id.tv_attr);

        tv_intro = (TextView) findViewById(R.id.tv_intro);

        tv_price = (TextView) findViewById(R.id.tv_price);

        tv_pay = (TextView) findViewById(R.id.tv_pay);

        tv_shopcar = (TextView) findViewById(R.id.tv_shopcar);

        tv_add_car = (TextView) findViewById(R.id.tv_add_car);

        banner_details = (BannerLayout) findViewById(R.id.banner_details);

        sc_details = (ScvListenTitle) findViewById(R.id.sc_details);

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);

        fl_back_tip = (FrameLayout) findViewById(R.id.fl_back_tip);

    }

    @Override
    public void initListener() {
        refresh_layout.setOnRefreshListener(this);

        tv_details.setOnClickListener(this);

        tv_attr.setOnClickListener(this);

        tv_add_car.setOnClickListener(this);

        tv_pay.setOnClickListener(this);

        tv_shopcar.setOnClickListener(this);

    }

    @Override
    public void initData() {
        //对应两个描述节点
        showFragment(0);
        // The first call adds fragment "0" with nothing to hide; this second call adds fragment
        // "1", hides "0" and leaves "1" as currentFragment. Both now exist, so later tab switches
        // only hide and show, and their text stays empty until productDetailsVO is loaded.
        showFragment(1);

        titleLeftAndCenter("商品详情");

        //得到windowWidth
        int imgViewLength = SPUtil.getInt(this, "windowWidth");

        // Width and height both come from the stored windowWidth, making the banner square; with a
        // width of 1080 the banner is 1080 by 1080 and the title fade threshold passed to
        // setTitleForAlpha is 1035.
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgViewLength);

        //上滑渐变方法
        sc_details.setTitleForAlpha(rl_title, fl_back_tip, imgViewLength - 45);

        banner_details.setLayoutParams(imgLayoutParams);

        //默认选中详情
        tv_details.setSelected(true);
        tv_attr.setSelected(false);

        //获取数据
        productDetailPost(true);

    }

    /**
     * Activity通用方法End--------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * Listener------------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void onClick(View v) {
        // Each buyer action first checks the stored userId; an empty value opens LoginActivity
        // instead of making any request.
        switch (v.getId()) {
            case R.id.tv_pay:
                // A tap before the detail reply has arrived does nothing, and a product with
                // hasBuy set only shows a toast; otherwise payNow sends request code 2.
                if (StringUtil.isEmpty(SPUtil.getString(this, "userId"))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (productDetailsVO != null) {
                    //进入是否存在多次购买记录
                    if (productDetailsVO.hasBuy){
                        ToastUtil.showToast("该首页商品您已经购买，不能重复购买");
                    }else {
                        payNow("2");
                    }

                }
                break;
            case R.id.tv_details:
                // Switching tabs moves the selected state and calls showFragment, which hides the
                // current fragment and pushes content or spec if the detail has loaded.
                tv_details.setSelected(true);
                tv_attr.setSelected(false);
                showFragment(0);
                break;
            case R.id.tv_attr:
                tv_details.setSelected(false);
                tv_attr.setSelected(true);
                showFragment(1);
                break;
            case R.id.tv_shopcar:
                if (StringUtil.isEmpty(SPUtil.getString(this, "userId"))) {
                    //账户未登录，进行登录
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // The cart tab opens MainActivity and then broadcasts PRODUCT_TO_MAINCAR;
                    // unlike pay and add-to-cart, this path does not need productDetailsVO.
                    Intent intent = new Intent();
                    intent.setClass(ProductDetailsActivity.this, MainActivity.class);
                    startActivity(intent);
                    Intent broadIntent = new Intent();
                    broadIntent.setAction(Constant.PRODUCT_TO_MAINCAR);
                    sendBroadcast(broadIntent);
                }
                break;
            case R.id.tv_add_car:
                // Same checks as pay: login first, nothing before the detail has loaded, a toast
                // when hasBuy is set, otherwise addToCar sends request code 1.
                if (StringUtil.isEmpty(SPUtil.getString(this, "userId"))) {
                    //账户未登录，进行登录
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (productDetailsVO != null) {
                    //进入是否存在多次购买记录
                    if (productDetailsVO.hasBuy){
                        ToastUtil.showToast("该首页商品您已经购买，不能加入购物车");
                    }else {
                        addToCar("1");
                    }

                }
                break;
        }
    }
    /**
     * Listener------------------------------------------------------------------------------------------------------------------------------------------
     */

    //fragment中传值很麻烦，这里提前把data传递给fragment，根据标注是0或者1去取出相关数据
    @SuppressWarnings("ResourceType")
    private void showFragment(int tag) {
        // Looks up a fragment added earlier under the string form of tag; only when none is found
        // is a new one created and added to fl_common.
        ProductDetailsOrAttribute fragment = (ProductDetailsOrAttribute) getSupportFragmentManager().findFragmentByTag("" + tag);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (fragment == null) {
            fragment = new ProductDetailsOrAttribute();
            fragmentTransaction.add(R.id.fl_common, fragment, tag + "");
        }
        // On the very first call there is no current fragment, so nothing is hidden or explicitly
        // shown; otherwise the old fragment is hidden and marked not visible to the user, and the
        // requested one is shown in the same transaction.
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
            currentFragment.setUserVisibleHint(false);

            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();

        // currentFragment is updated so the next call hides this one; content is pushed only when
        // productDetailsVO exists, tag 0 getting content and any other tag getting spec.
        fragment.setUserVisibleHint(true);
        currentFragment = fragment;

        if (productDetailsVO != null) {
            if (tag == 0) {
                //商品详情
                currentFragment.setAndShowWebContent(productDetailsVO.content);
            } else {
                //规格参数
                currentFragment.setAndShowWebContent(productDetailsVO.spec);
            }
        }


    }

    /**
     * 商品详情----接口请求Start-------------------------------------------------------------------------------------------------------------------
     */

    private void productDetailPost(boolean showLoading) {
        // Request code 0; showLoading is true from initData and false from onRefresh.
        Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/product/detail");
        request.add("userId", SPUtil.getString(this, "userId"));
        request.add("attributeId", attributeId);
        request(0, request, this,true, showLoading);
    }

    /**
     * Request code 1; onSucceed answers it by broadcasting NOTIFI_SHOPCAR and showing the server
     * message.
     */
    private void addToCar(String motive_type) {
        Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/cartItems/add");
        request.add("userId", SPUtil.getString(this, "userId"));
        request.add("productAttrId", attributeId);
        request.add("motive_type", motive_type);
        request(1, request, this,true, true);
    }

    /**
     * Request code 2; on success onSucceed opens AffirmOrderActivity with motive_type "1", and on
     * failure it shows the server message.
     */
    private void payNow(String motive_type) {
        Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/cartItems/buy");
        request.add("userId", SPUtil.getString(this, "userId"));
        request.add("productAttrId", attributeId);
        request.add("motive_type", motive_type);
        request(2, request, this,true, true);
    }
    /**
     * 商品详情----接口请求End-------------------------------------------------------------------------------------------------------------------
     */

    /**
     * response callBack 成功Start----------------------------------------------------------------------------------------------------------------
     */

    @Override
    public void onSucceed(int what, Response response) {
        // Everything below, refresh handling included, runs only for a non-null body.
        JSONObject jsonObject = (JSONObject) response.get();

        if (jsonObject != null) {

            if (refresh) {
                // 0 marks a finished refresh here, against 1 in onFailed; clearing the flag keeps
                // later responses from finishing it again.
                refresh_layout.refreshFinish(0);
                refresh = false;
            }

            if (what == 0) {
                // Only a code equal to Constant.CODE_SUCCESS with a jsonData object updates the
                // page; any other reply leaves the old data on screen without a message.
                if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                    JSONObject jsonData = jsonObject.getJSONObject("jsonData");
                    if (jsonData != null) {

                        productDetailsVO = JSON.parseObject(jsonData.toString(), ProductDetailsVO.class);

                        initPageData();

                    }

                }
            } else if (what == 1) {
                String msg = jsonObject.getString("msg");

                if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {

                    JSONObject jsonData = jsonObject.getJSONObject("jsonData");

                    // On a success code without a jsonData object no broadcast or toast is made; a
                    // failing code shows msg instead.
                    if (jsonData != null) {

                        Intent intent = new Intent();

                        intent.setAction(Constant.NOTIFI_SHOPCAR);

                        sendBroadcast(intent);

                        ToastUtil.showToast(this,jsonObject.getString("msg"));

                    }

                } else {
                    ToastUtil.showToast(this,msg);
                }
            } else if (what == 2){
                String msg = jsonObject.getString("msg");
                if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {

                    Intent intent = new Intent();
                    intent.putExtra("motive_type","1");
                    intent.setClass(this,AffirmOrderActivity.class);
                    startActivity(intent);

                }else {
                    ToastUtil.showToast(this,msg);
                }
            }
        }
    }
    /**
     * response callBack 成功End----------------------------------------------------------------------------------------------------------------
     */

    /**
     * response callBack 失败Start-----------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void onFailed(int what, Response response) {
        // 1 marks a failed refresh; the flag is cleared so only a pull-down started by onRefresh
        // is finished here.
        if (refresh) {
            refresh_layout.refreshFinish(1);
            refresh = false;
        }
    }
    /**
     * response callBack 失败End-----------------------------------------------------------------------------------------------------------------
     */

    /**
     * 页面数据填充Start------------------------------------------------------------------------------------------------------------------------------------
     */
    private void initPageData() {

        // Called only from onSucceed right after productDetailsVO is parsed, so the header shows
        // the newest reply.
        tv_intro.setText(productDetailsVO.fullName);

        // With price 99 and scoreConsume 10 the text reads "¥99+积分10".
        tv_price.setText("¥" + productDetailsVO.price + "+积分" + productDetailsVO.scoreConsume);

        //获取商品详情轮播图
        String[] bannerString = productDetailsVO.pics.split(",");

        // pics is a comma-separated list, so "a.jpg,b.jpg" gives two banner URLs, and String.split
        // drops trailing empty entries, so "a.jpg," gives one. The list is cleared first so a
        // refresh replaces the pictures rather than appending.
        bannerList.clear();

        for (int i = 0; i < bannerString.length; i++) {
            bannerList.add(bannerString[i]);
        }

        //设置适配器和数据源
        banner_details.setImageLoader(new BannerLoader()).setViewUrls(bannerList);


        // Resets the tabs to details and calls showFragment(0), which pushes the loaded content
        // into the details fragment; the spec fragment gets its text only on a later tap of the
        // parameters tab.
        tv_details.setSelected(true);
        tv_attr.setSelected(false);
        showFragment(0);
    }

    @Override
    public void onRefresh(PullDownRefreshLayout pullToRefreshLayout) {
        // The flag is set before the request so whichever callback answers can finish the
        // pull-down indicator.
        refresh = true;
        productDetailPost(false);
    }
    /**
     * 页面数据填充End--------------------------------------------------------------------------------------------------------------------------------------
     */
}
