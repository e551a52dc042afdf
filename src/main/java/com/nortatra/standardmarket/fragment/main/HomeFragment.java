/*
 * Builds the home screen: a banner carousel, five entry links and a product list inside a
 * pull-down refresh layout. initData binds the adapter and sends two requests through
 * MainActivity, id 0 for the banner images and id 1 for the products. onSucceed tells the two
 * replies apart by that id. A pull-down reloads only the product list, and the refresh flag lets
 * the next reply handler close the indicator. Tapping a product needs a stored userId, otherwise
 * the login screen opens. Each entry link opens CommonWebActivity with its own type number and
 * uses its visible text as the title.
 */
package com.nortatra.standardmarket.fragment.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.MainActivity;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.CommonWebActivity;
import com.nortatra.standardmarket.activity.ProductDetailsActivity;
import com.nortatra.standardmarket.activity.assist.LoginActivity;
import com.nortatra.standardmarket.adapter.HomeProductAdapter;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.vo.response.HomeBannerVO;
import com.nortatra.standardmarket.vo.response.HomeProduct;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.WrapListView;
import frame.customviews.banner.BannerLayout;
import frame.customviews.banner.BannerLoader;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;
import frame.refreshframe.PullDownRefreshLayout;

import java.util.ArrayList;

/**首页
 */
public class HomeFragment extends BaseFragment implements HttpListener,PullDownRefreshLayout.OnRefreshListener,View.OnClickListener{
    private TextView tv_register,tv_integrate,tv_vip_intro,tv_compare,tv_spread;
    private BannerLayout banner_home;
    private ArrayList<HomeBannerVO> bannerList;
    private WrapListView wlv_product;
    /**
     * Products shown in the list. A tapped row's position indexes this list directly.
     */
    private ArrayList<HomeProduct> arrayList;
    private HomeProductAdapter adapter;
    private PullDownRefreshLayout refresh_layout;
    /**
     * Set by a pull-down and cleared by the next reply handler that runs.
     */
    private boolean refresh;
    @Override
    public void initComponents() {
        bannerList = new ArrayList<>();
        arrayList = new ArrayList<>();
        adapter = new HomeProductAdapter(activity,arrayList,R.layout.item_home_product);
    }

    @Override
    public View initView(View view) {
        view = LayoutInflater.from(activity).inflate(R.layout.frag_home,null);
        tv_register = (TextView) view.findViewById(R.id.tv_register);
        tv_integrate = (TextView) view.findViewById(R.id.tv_integrate);
        tv_register = (TextView) view.findViewById(R.id.tv_register);
        tv_vip_intro = (TextView) view.findViewById(R.id.tv_vip_intro);
        tv_compare = (TextView) view.findViewById(R.id.tv_compare);
        tv_spread = (TextView) view.findViewById(R.id.tv_spread);
        banner_home = (BannerLayout) view.findViewById(R.id.banner_home);
        wlv_product = (WrapListView) view.findViewById(R.id.wlv_product);
        refresh_layout = (PullDownRefreshLayout) view.findViewById(R.id.refresh_layout);
        return view;
    }

    @Override
    public void initListener() {
        tv_register.setOnClickListener(this);
        tv_integrate.setOnClickListener(this);
        tv_vip_intro.setOnClickListener(this);
        tv_compare.setOnClickListener(this);
        tv_spread.setOnClickListener(this);
        refresh_layout.setOnRefreshListener(this);
        wlv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty stored userId opens the login screen instead. Otherwise the product's
                // attributeId, not its row position, identifies it to the details screen.
                if (StringUtil.isEmpty(SPUtil.getString(activity,"userId"))){
                    startActivity(new Intent(activity,LoginActivity.class));
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("attributeId",arrayList.get(position).attributeId);
                    intent.setClass(activity,ProductDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The adapter is bound before either request goes out, so the product reply only needs
        // notifyDataSetChanged.
        wlv_product.setAdapter(adapter);
        homeBanner();
        productListPost();
    }

    /**首页轮播图片
    */
    private void homeBanner() {
        // Cleared before the request so that the reply adds banners to an empty list.
        bannerList.clear();
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.HOME_BANNER);
        ((MainActivity)activity).request(0,request,this,true,false);
    }

    /** 获取商品列表数据
    */
    private void productListPost() {
        // The list is emptied and redrawn before the request. During a refresh the old products
        // disappear at once, and a reply with no items leaves the list empty.
        arrayList.clear();
        adapter.notifyDataSetChanged();
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.HOME_PRODUCT);
        ((MainActivity)activity).request(1,request,this,true,false);
    }


    @Override
    public void onSucceed(int what, Response response) {
        final JSONObject jsonObject = (JSONObject) response.get();
        if (jsonObject != null){
            // Both replies must carry the success code. Any other code is ignored here.
            if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)){
                // Id 0 is the banner. Every other id, here only 1, is treated as the product list.
                if (what == 0 ){
                    JSONArray jsonData = jsonObject.getJSONArray("jsonData");
                    if (jsonData != null && jsonData.size()!=0){
                        ArrayList<String> bannerURLS = new ArrayList<>(); //轮播pic urls
                        for (int i = 0; i<jsonData.size();i++){
                            HomeBannerVO homeBannerVO = JSON.parseObject(jsonData.get(i).toString(), HomeBannerVO.class);
                            bannerList.add(homeBannerVO);
                            // Only each banner's url goes to the carousel. The parsed objects are
                            // kept in bannerList.
                            bannerURLS.add(homeBannerVO.url);
                        }
                        // The carousel gets all urls at once after parsing. It is not touched when
                        // the array is missing or empty.
                        banner_home.setImageLoader(new BannerLoader()).setViewUrls(bannerURLS);
                    }
                }else {
                    JSONArray jsonData = jsonObject.getJSONArray("jsonData");
                    if (jsonData != null && jsonData.size()!=0){
                        ArrayList<HomeProduct> resultLsit = new ArrayList<>();
                        for (int i = 0;i < jsonData.size();i++){
                            HomeProduct product = JSON.parseObject(jsonData.get(i).toString(), HomeProduct.class);
                            resultLsit.add(product);
                        }
                        // The new items replace the current ones only after every element has
                        // parsed.
                        arrayList.clear();
                        arrayList.addAll(resultLsit);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }

        // Any reply closes the indicator with 0 and a failure with 1. Either way the flag is
        // reset.
        if (refresh){
            refresh_layout.refreshFinish(0);
            refresh = false;
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        if (refresh) {
            refresh_layout.refreshFinish(1);
            refresh = false;
        }
    }

    @Override
    public void onRefresh(PullDownRefreshLayout pullToRefreshLayout) {
        // Only the product list is reloaded, and the banner stays as it was. The flag makes the
        // reply close the indicator.
        refresh = true;
        productListPost();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each of the five entry views maps to a fixed type from 1 to 5 and is sent with its own
        // label as the title. These five are the only views given this listener in initListener,
        // so one case always matches.
        switch (v.getId()){
            case R.id.tv_register:
                intent.putExtra("type",1);
                intent.putExtra("title",tv_register.getText().toString());
                break;
            case R.id.tv_integrate:
                intent.putExtra("type",2);
                intent.putExtra("title",tv_integrate.getText().toString());
                break;
            case R.id.tv_vip_intro:
                intent.putExtra("type",3);
                intent.putExtra("title",tv_vip_intro.getText().toString());
                break;
            case R.id.tv_compare:
                intent.putExtra("type",4);
                intent.putExtra("title",tv_compare.getText().toString());
                break;
            case R.id.tv_spread:
                intent.putExtra("type",5);
                intent.putExtra("title",tv_spread.getText().toString());
                break;
        }
        intent.setClass(activity,CommonWebActivity.class);
        // The page is started from the hosting activity rather than from the fragment.
        activity.startActivity(intent);
    }
}
