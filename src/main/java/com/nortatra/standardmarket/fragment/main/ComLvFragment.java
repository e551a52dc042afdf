/*
 * Shows the paged product list of one category inside a pull-to-refresh list, and fetches nothing
 * until its owner calls loadNetData. Instances are made through newInstance, which stores the
 * category id in the arguments that onAttach reads back. onCreateView runs the setup in a fixed
 * order: it creates the list and adapter, inflates the layout, attaches listeners to the inflated
 * views, and finally binds the adapter to the list. Every request uses id 1, and onSucceed
 * replaces or appends the page according to the upRefresh flag. onFailed, and onSucceed whenever
 * the reply parses to an object, close the pending indicator and clear both flags.
 */
package com.nortatra.standardmarket.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.MainActivity;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.ProductDetailsActivity;
import com.nortatra.standardmarket.activity.assist.LoginActivity;
import com.nortatra.standardmarket.adapter.ClassifyProdutAdapter;
import com.nortatra.standardmarket.vo.response.ClassifyProdut;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;
import frame.refreshframe.PullToRefreshLayout;
import frame.refreshframe.PullableListView;

import java.util.ArrayList;

/**商城分类下的商品列表的 fragment
 */
public class ComLvFragment extends Fragment implements HttpListener, PullToRefreshLayout.OnRefreshListener{
    private View view;
    private PullableListView lv_product;
    private PullToRefreshLayout refresh_layout;
    private RelativeLayout rl_nodata;
    private Activity activity;
    private ArrayList<ClassifyProdut> productList;
    private String id; //商品分类id
    private ClassifyProdutAdapter productAdapter;
    /**
     * Set while a pull-down refresh request is in flight, so that the reply closes the refresh
     * indicator.
     */
    private boolean downRefresh;
    /**
     * Page number sent as pageNo. It starts at 1 and is moved back when a load-more fails.
     */
    private int currentPage = 1;
    /**
     * Page count taken from the first product's total field. It stays 0 until data arrives, so a
     * load-more before then only shows the end-of-list toast.
     */
    private int totalPage;
    /**
     * Set while a load-more request is in flight. It makes the reply append to the list instead of
     * replacing it.
     */
    private boolean upRefresh;
    private boolean flag = true; //保证只请求一次网络

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        // The fragment must be built through newInstance, because otherwise there are no arguments
        // to read the id from.
        id = getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initComponents();
        view = initView(view);
        initListener();
        initData();
        return view;
    }

    public static ComLvFragment newInstance(String id){
        ComLvFragment newFragment = new ComLvFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    public void initComponents() {
        productList = new ArrayList<>();
        productAdapter = new ClassifyProdutAdapter(activity,productList,R.layout.item_home_product);
    }

    public View initView(View view) {
        view = LayoutInflater.from(activity).inflate(R.layout.fragment_com_lv,null);
        lv_product = (PullableListView) view.findViewById(R.id.lv_list);
        refresh_layout = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        return view;
    }

    public void initListener() {
        refresh_layout.setOnRefreshListener(this);
        lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty stored userId sends the user to the login screen. Otherwise the tapped
                // product's id is passed to the details screen as attributeId.
                if (StringUtil.isEmpty(SPUtil.getString(activity,"userId"))){
                    startActivity(new Intent(activity, LoginActivity.class));
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("attributeId",productList.get(position).id);
                    intent.setClass(activity, ProductDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
        rl_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-data view restarts from page 1 with the waiting dialog. upRefresh
                // is false here, so the reply replaces the list.
                currentPage = 1;
                getProductList(id,true);
            }
        });
    }

    public void initData() {
        lv_product.setAdapter(productAdapter);
    }

    /**执行网络请求*/
    public void loadNetData(){
        // The flag is cleared right after the first call, even when the id is empty and nothing
        // was sent. After that, data only comes from pull-down, load-more or the no-data view.
        if (flag){
            getProductList(id,true);
            flag = false;
        }
    }

    /**获取商品分类下的商品列表的接口
     * @param id 分类id
     * @param loading 是否显示等待对话框
    */
    private void getProductList(String id, boolean loading) {
        // An empty category id sends no request at all.
        if (!StringUtil.isEmpty(id)){
            Request<JSONObject> request = new FastJsonRequest(HttpAddress.CLASSIFY_PRODUCT_LIST);
            request.add("categoryid",id);
            // The page number is sent as text, for example "2" for the second page.
            request.add("pageNo",currentPage+"");
            request.add("pageSize",Constant.PAGE_SIZE);
            ((MainActivity)activity).request(1,request,this,true,loading);
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        final JSONObject jsonObject = (JSONObject) response.get();
        if (jsonObject != null){
            if (what == 1){
                if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)){
                    JSONArray jsonData = jsonObject.getJSONArray("jsonData");
                    if (jsonData != null){
                        ArrayList<ClassifyProdut> resultData = new ArrayList<>();
                        if (jsonData.size()!=0){
                            for (int i = 0;i < jsonData.size();i++){
                                ClassifyProdut product = JSON.parseObject(jsonData.get(i).toString(), ClassifyProdut.class);
                                resultData.add(product);
                            }
                        }
                        // A first load or a refresh (upRefresh false) replaces the list. A
                        // load-more appends, so page 2's items follow page 1's.
                        if (!upRefresh){
                            productList.clear();
                        }
                        productList.addAll(resultData);
                        productAdapter.notifyDataSetChanged();
                        // Any items at all hide the no-data view. A list left empty after a
                        // replace shows it.
                        if (productList.size()>0){
                            totalPage = productList.get(0).total;
                            ((MainActivity)activity).isNodata(false,refresh_layout,rl_nodata);
                        }else {
                            ((MainActivity)activity).isNodata(true,refresh_layout,rl_nodata);
                        }
                    }
                }
            }
            // Indicators close with 0 whenever the reply parsed, even when its code was not a
            // success.
            if (downRefresh){
                downFinsh(0);
            }
            if (upRefresh){
                upFinsh(0);
            }
            upRefresh=false;
            downRefresh=false;
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        if (downRefresh){
            downFinsh(1);
        }
        if (upRefresh){
            // Undoing the increment from onLoadMore lets the next pull retry the same page. For
            // example, a load going from page 2 to 3 fails and currentPage returns to 2.
            currentPage--;
            upFinsh(1);
        }
        upRefresh=false;
        downRefresh=false;
    }

    /**
     * 下拉刷新结束
     */
    public void downFinsh(int eventType){
        // Callers pass 0 after a reply and 1 after a failed request.
        refresh_layout.refreshFinish(eventType);
    }

    /**上拉加载更多结束
    */
    public void upFinsh(int eventType){
        refresh_layout.loadmoreFinish(eventType);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        downRefresh = true;
        // A refresh always restarts at page 1 and passes false for the waiting dialog.
        currentPage = 1;
        getProductList(id,false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // With totalPage 3, load-more works from pages 1 and 2, moving to 2 and then 3. At page 3
        // it shows the end-of-list toast and closes the indicator with 0.
        if (currentPage<totalPage){
            upRefresh=true;
            currentPage++;
            getProductList(id,false);
        }else {
            ToastUtil.showToast(activity, R.string.load_finish);
            upFinsh(0);
        }
    }
}
