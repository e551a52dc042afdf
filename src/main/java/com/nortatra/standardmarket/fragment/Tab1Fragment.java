/*
 * Shows a subsidy summary and a subsidy list inside MyEarningsActivity, refreshed by pulling down.
 * loadData sends two requests through the host with codes 0 (summary) and 1 (list), and onSucceed
 * fills either the four text fields or the list depending on the code. flag records that a refresh
 * happened, so the real adapter is put back before new data arrives. There is no paging: the list
 * shows at most ten rows.
 */
package com.nortatra.standardmarket.fragment;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.MyEarningsActivity;
import com.nortatra.standardmarket.adapter.NullAdapter;
import com.nortatra.standardmarket.adapter.Tab1Adapter;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.vo.response.Tab1ListRsp;
import com.nortatra.standardmarket.vo.response.Tab1Total;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.nohttp.HttpListener;
import frame.nohttp.JavaBeanRequest;
import frame.refreshframe.PullDownRefreshLayout;
import frame.refreshframe.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class Tab1Fragment extends BaseFragment implements HttpListener, PullDownRefreshLayout.OnRefreshListener {

    private TextView tv_number;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private PullDownRefreshLayout refresh_layout;
    private PullableListView lv_datas;
    /**
     * Raw list shared with the adapter; onSucceed fills it with repeats of one response element.
     */
    private List mDataList;
    private Tab1Adapter adapter;
    private boolean flag = false;
    private int total = 0;

    @Override
    public void initComponents() {
        mDataList = new ArrayList();

    }

    /**
     * On API 19 and above, makes the status bar translucent and lets the first child of the
     * content view fit system windows. The activity must already have set its content view, or
     * that child is null.
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    @Override
    public View initView(View view) {
        view = View.inflate(activity, R.layout.frag_tab1_butie, null);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_3 = (TextView) view.findViewById(R.id.tv_3);
        refresh_layout = (PullDownRefreshLayout) view.findViewById(R.id.refresh_layout);
        lv_datas = (PullableListView) view.findViewById(R.id.lv_datas);
        return view;
    }

    @Override
    public void initListener() {
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        adapter = new Tab1Adapter(activity, mDataList, R.layout.item_shouyi_butie);
        lv_datas.setAdapter(adapter);
        loadData(true);
    }

    private void loadData(boolean show) {

        // After a refresh, puts the real adapter back in place of an empty-state adapter that an
        // earlier response may have set.
        if (flag) {
            lv_datas.setAdapter(adapter);
            flag = false;
        }

        // Both requests are sent on every load, and each response reaches onSucceed or onFailed on
        // its own.
        Request<Tab1Total> totalRequest = new JavaBeanRequest<>("https://api.store.example/v1/subsidy/total", RequestMethod.POST,
                Tab1Total.class);
        totalRequest.add("userid", SPUtil.getString(activity, "userId"));
        ((MyEarningsActivity) activity).request(0, totalRequest, this, false, show);

        Request<Tab1ListRsp> listRequest = new JavaBeanRequest<>("https://api.store.example/v1/subsidy/list", RequestMethod.POST,
                Tab1ListRsp.class);
        listRequest.add("userid", SPUtil.getString(activity, "userId"));
        ((MyEarningsActivity) activity).request(1, listRequest, this, false, show);

    }


    @Override
    public void onSucceed(int what, Response response) {
        if (what == 0) {
            Tab1Total bean = (Tab1Total) response.get();
            if (bean.success) {
                Tab1Total.JsonDataBean jsonData = bean.jsonData;
                if (jsonData != null) {
                    tv_number.setText(jsonData.total);  //我的补贴
                    tv_1.setText(jsonData.sysy);
                    tv_2.setText(jsonData.syqs);
                    tv_3.setText(jsonData.bfb + "%");
                }
            }
        } else if (what == 1) {
            Tab1ListRsp bean = (Tab1ListRsp) response.get();
            if (bean.success) {
                List<Tab1ListRsp.JsonDataBean> jsonData = bean.jsonData;

                mDataList.clear();
                if (jsonData != null && jsonData.size() != 0) {
                    // The row count comes from the first element's total, capped at ten, and every
                    // row is that same first element. For example, total 25 gives 10 identical
                    // rows and total 3 gives 3.
                    total = jsonData.get(0).total;
                    int size = 0;
                    if (total > 10)
                        size = 10;
                    else
                        size = total;
                    for (int i = 0; i < size; i++) {
                        mDataList.add(jsonData.get(0));
                    }
                }
                if (mDataList.size() != 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    List<Integer> list = new ArrayList<>();
                    list.add(1);
                    lv_datas.setAdapter(new NullAdapter(activity, list, R.layout.item_null_view));
                }
            } else {
                // An unsuccessful list response also shows the empty state, while an unsuccessful
                // summary response leaves the text fields as they were.
                List<Integer> list = new ArrayList<>();
                list.add(1);
                lv_datas.setAdapter(new NullAdapter(activity, list, R.layout.item_null_view));
            }
        }
        // Runs for each of the two responses, so a single load calls refreshFinish twice.
        refresh_layout.refreshFinish(0);
    }

    @Override
    public void onFailed(int what, Response response) {
        // A failure of either request ends the refresh with code 1.
        refresh_layout.refreshFinish(1);
    }


    @Override
    public void onRefresh(PullDownRefreshLayout pullToRefreshLayout) {
        flag = true;
        total = 0;
        loadData(false);
    }

}
