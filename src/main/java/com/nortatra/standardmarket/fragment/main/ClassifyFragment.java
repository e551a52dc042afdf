/*
 * Shows product categories in a horizontal bar and the selected category's products in a
 * pull-to-refresh list, fetched as JSON through the host cast to MainActivity. initData sends the
 * category request (code 0). When it succeeds, the first entry is marked selected and page 1 of
 * its products is requested (code 1). Tapping a category or the no-data view reloads page 1 of
 * that category, and pull-down reloads page 1 of the current one. Pull-up asks for the next page
 * while currentPage is below totalPage. The flags upRefresh and downRefresh record which gesture
 * is waiting, decide between appending and replacing products, and are cleared after every reply.
 */
package com.nortatra.standardmarket.fragment.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.nortatra.standardmarket.adapter.ClassifyTitleAdapter;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.vo.response.ClassifyProdut;
import com.nortatra.standardmarket.vo.response.ClassifyTitleBean;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.HorizontalListView;
import frame.customviews.ToastUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;
import frame.refreshframe.PullToRefreshLayout;
import frame.refreshframe.PullableListView;

import java.util.ArrayList;

public class ClassifyFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, HttpListener {

    private HorizontalListView hlv_title;
    private PullableListView lv_product;
    private PullToRefreshLayout refresh_layout;
    private ArrayList<ClassifyTitleBean> titleList;
    private ArrayList<ClassifyProdut> productList;
    /**
     * currentPosition is the index of the selected category in titleList, currentPage is the
     * 1-based page sent as pageNo, and totalPage is the limit read from the first product's total
     * field.
     */
    private int currentPosition = 0, currentPage = 1, totalPage;
    private ClassifyTitleAdapter titleAdapter;
    private ClassifyProdutAdapter productAdapter;
    /**
     * upRefresh marks a pending pull-up (products are appended) and downRefresh a pending
     * pull-down; both are reset at the end of onSucceed and onFailed.
     */
    private boolean upRefresh, downRefresh;

    /**
     * Shown or hidden through the host's isNodata; a click reloads page 1 of the current category.
     */
    private RelativeLayout rl_nodata;

    @Override
    public void initComponents() {

        titleList = new ArrayList<>();
        titleAdapter = new ClassifyTitleAdapter(activity, titleList, R.layout.item_classify_title);

        productList = new ArrayList<>();
        productAdapter = new ClassifyProdutAdapter(activity, productList, R.layout.item_home_product);

    }

    @Override
    public View initView(View view) {

        view = LayoutInflater.from(activity).inflate(R.layout.frag_classify, null);
        titlSetting("商品分类", view);

        hlv_title = (HorizontalListView) view.findViewById(R.id.hlv_title);
        lv_product = (PullableListView) view.findViewById(R.id.lv_list);
        refresh_layout = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);

        return view;
    }

    @Override
    public void initListener() {

        refresh_layout.setOnRefreshListener(this);

        hlv_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                currentPosition = position;

                // Clears every mark so only the tapped category is shown as selected.
                for (int i = 0; i < titleList.size(); i++) {

                    titleList.get(i).isSelected = false;
                }

                titleList.get(position).isSelected = true;
                titleAdapter.notifyDataSetChanged();

                // A new category always starts at page 1; upRefresh is false here unless a
                // load-more is still waiting, so the reply replaces the list.
                currentPage = 1;

                getProductList(titleList.get(position).id, true);
            }
        });

        lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without a stored userId, the login screen opens instead of the product details.
                if (StringUtil.isEmpty(SPUtil.getString(activity, "userId"))) {

                    startActivity(new Intent(activity, LoginActivity.class));

                } else {

                    Intent intent = new Intent();
                    // The tapped row's product id goes to the details screen as attributeId.
                    intent.putExtra("attributeId", productList.get(position).id);
                    intent.setClass(activity, ProductDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });

        rl_nodata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Retries page 1 of the selected category with the loading indicator shown.
                currentPage = 1;

                getProductList(titleList.get(currentPosition).id, true);
            }
        });
    }

    @Override
    public void initData() {

        hlv_title.setAdapter(titleAdapter);
        lv_product.setAdapter(productAdapter);
        getTitleList();
    }

    private void getTitleList() {

        // Category list request, tagged 0; the reply arrives as a JSONObject.
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.CLASSIFY_TITLE_LIST);
        request.add("userId", SPUtil.getString(activity, "userId"));
        ((MainActivity) activity).request(0, request, this, true, false);
    }

    private void getProductList(String category, boolean isShowLoading) {

        // An empty category id sends nothing, so no callback follows.
        if (!StringUtil.isEmpty(category)) {

            Request<JSONObject> request = new FastJsonRequest(HttpAddress.CLASSIFY_PRODUCT_LIST);
            request.add("categoryid", category);
            // pageNo is sent as a string, so currentPage must be set before this call.
            request.add("pageNo", "" + currentPage);
            request.add("pageSize", Constant.PAGE_SIZE);
            ((MainActivity) activity).request(1, request, this, true, isShowLoading);
        }
    }

    @Override
    public void onSucceed(int what, Response response) {

        // A null body skips both handlers but still ends any pending gesture below.
        JSONObject result = (JSONObject) response.get();

        if (result != null) {

            if (what == 0) {

                // A reply counts as successful only when its code is non-empty and equals
                // Constant.CODE_SUCCESS; other replies leave the lists untouched.
                if (!StringUtil.isEmpty(result.getString("code")) && result.getString("code").equals(Constant.CODE_SUCCESS)) {

                    JSONArray jsonArray = result.getJSONArray("jsonData");

                    if (jsonArray != null) {

                        if (jsonArray.size() != 0) {

                            // Titles are parsed into a temporary list and swapped in only when the
                            // array is non-empty, so an empty array keeps the previous categories.
                            ArrayList<ClassifyTitleBean> tempList = new ArrayList<>();

                            for (int i = 0; i < jsonArray.size(); i++) {

                                ClassifyTitleBean classify = JSON.parseObject(jsonArray.get(i).toString(), ClassifyTitleBean.class);

                                // 默认第一项选中
                                if (i == 0) {

                                    classify.isSelected = true;
                                }

                                tempList.add(classify);
                            }

                            titleList.clear();
                            titleList.addAll(tempList);
                        }

                        titleAdapter.notifyDataSetChanged();

                        // 根据第一项id，查找商品列表
                        if (titleList.size() > 0) {

                            currentPage = 1;
                            // Loads the first category's products without the loading indicator,
                            // matching the selection mark set on item 0.
                            getProductList(titleList.get(0).id, false);
                        }
                    }

                }

            } else if (what == 1) {

                if (!StringUtil.isEmpty(result.getString("code")) && result.getString("code").equals(Constant.CODE_SUCCESS)) {

                    JSONArray jsonArray = result.getJSONArray("jsonData");

                    if (jsonArray != null) {

                        ArrayList<ClassifyProdut> tempList = new ArrayList<>();

                        if (jsonArray.size() != 0) {

                            for (int i = 0; i < jsonArray.size(); i++) {

                                ClassifyProdut produt = JSON.parseObject(jsonArray.get(i).toString(), ClassifyProdut.class);
                                tempList.add(produt);
                            }

                        }

                        // Only a pending pull-up appends; every other product reply replaces the
                        // list.
                        if (!upRefresh) {

                            productList.clear();
                        }

                        productList.addAll(tempList);
                        productAdapter.notifyDataSetChanged();

                        // The first product's total becomes totalPage, the page limit for
                        // onLoadMore. With totalPage 3, load-more may go from page 1 to 2 and from
                        // 2 to 3, and then it stops. An empty list shows the no-data view instead.
                        if (productList.size() > 0) {

                            // 总页数
                            totalPage = productList.get(0).total;

                            ((MainActivity) activity).isNodata(false, refresh_layout, rl_nodata);

                        } else {

                            ((MainActivity) activity).isNodata(true, refresh_layout, rl_nodata);
                        }

                    }
                }
            }

        }

        // Runs after either reply. When pull-down found no categories, the title reply itself ends
        // the refresh and clears downRefresh. The product request it starts then finishes without
        // touching the pull-down state.
        if (downRefresh) {

            downFinsh(0);
        }

        if (upRefresh) {

            upFinsh(0);
        }

        upRefresh = false;
        downRefresh = false;
    }

    @Override
    public void onFailed(int what, Response response) {

        if (downRefresh) {

            downFinsh(1);
        }

        if (upRefresh) {

            // The page is rolled back so the next pull-up asks for the same page again.
            currentPage--;
            upFinsh(1);
        }

        upRefresh = false;
        downRefresh = false;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        downRefresh = true;
        currentPage = 1;
        // While no titles have loaded, the titles are asked for again first.
        if (titleList.size() == 0) {
            getTitleList();
        } else {
            getProductList(titleList.get(currentPosition).id, false);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // With currentPage 2 and totalPage 3, this requests page 3 in append mode; at page 3 of 3
        // it only shows the finished toast.
        if (currentPage < totalPage) {

            upRefresh = true;
            currentPage++;
            getProductList(titleList.get(currentPosition).id, false);

        } else {

            ToastUtil.showToast(activity, R.string.load_finish);
            // Ends the load-more with state 0, as for a success, since no request is made.
            upFinsh(0);
        }
    }

    /**
     * Ends the pull-down state; callers here pass 0 after a reply and 1 after a failure.
     */
    public void downFinsh(int way) {

        refresh_layout.refreshFinish(way);
    }

    /**
     * Ends the pull-up state, using the same codes as downFinsh.
     */
    public void upFinsh(int way) {

        refresh_layout.loadmoreFinish(way);
    }
}
