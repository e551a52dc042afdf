/*
 * Shows a commission summary and a paged commission list inside MyEarningsActivity, with
 * pull-to-refresh and load-more. Each loadData call sends the summary request with code 2 and the
 * list request with code 3 through the host, passing page size and page index. onSucceed fills the
 * text fields or the list, and ends the active gesture. index, total and isLoadMore are shared
 * between the gesture callbacks and the responses; total also decides whether another page exists.
 */
package com.nortatra.standardmarket.fragment;

import android.view.View;
import android.widget.TextView;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.MyEarningsActivity;
import com.nortatra.standardmarket.adapter.NullAdapter;
import com.nortatra.standardmarket.adapter.Tab2dapter;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.vo.response.Tab2ListRsp;
import com.nortatra.standardmarket.vo.response.Tab2Total;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.nohttp.HttpListener;
import frame.nohttp.JavaBeanRequest;
import frame.refreshframe.PullToRefreshLayout;
import frame.refreshframe.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class Tab2Fragment extends BaseFragment implements HttpListener, PullToRefreshLayout.OnRefreshListener {

    private TextView tv_number;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private PullToRefreshLayout refresh_layout;
    private PullableListView lv_datas;
    private List<Tab2ListRsp.JsonDataBean.DataBean> mDataList;
    private Tab2dapter adapter;
    private boolean flag = false;
    private boolean isLoadMore = false;
    /**
     * 查询页
     */
    private int index = 1;
    /**
     * 总条数
     */
    private int total = 0;
    /**
     * 每页条数
     */
    private int size = Constant.PAGE_SIZE;

    @Override
    public void initComponents() {
        mDataList = new ArrayList<>();
    }

    @Override
    public View initView(View view) {
        view = View.inflate(activity, R.layout.frag_tab2_yongjin, null);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_3 = (TextView) view.findViewById(R.id.tv_3);
        refresh_layout = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        lv_datas = (PullableListView) view.findViewById(R.id.lv_datas);
        return view;
    }

    @Override
    public void initListener() {
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {

        adapter = new Tab2dapter(activity, mDataList, R.layout.item_shouyi_yongjin_team_guquan);
        lv_datas.setAdapter(adapter);
        loadData(true);
    }

    private void loadData(boolean show) {

        // A refresh sets flag, so the real adapter replaces any empty-state adapter before the
        // reload.
        if (flag) {
            lv_datas.setAdapter(adapter);
            flag = false;
        }

        Request<Tab2Total> totalRequest = new JavaBeanRequest<>("https://api.store.example/v1/commission/total", RequestMethod.POST,
                Tab2Total.class);
        totalRequest.add("userid", SPUtil.getString(activity, "userId"));
        ((MyEarningsActivity) activity).request(2, totalRequest, this, false, show);

        Request<Tab2ListRsp> listRequest = new JavaBeanRequest<>("https://api.store.example/v1/commission/list", RequestMethod.POST,
                Tab2ListRsp.class);
        listRequest.add("userid", SPUtil.getString(activity, "userId"));
        // The list request carries the page size and the page index, which starts at 1.
        listRequest.add("_size", size + "");
        listRequest.add("_index", index + "");
        ((MyEarningsActivity) activity).request(3, listRequest, this, false, show);

    }


    @Override
    public void onSucceed(int what, Response response) {
        if (what == 2) {
            Tab2Total bean = (Tab2Total) response.get();
            if (bean.success) {
                Tab2Total.JsonDataBean jsonData = bean.jsonData;
                if (jsonData != null) {
                    tv_number.setText(jsonData.total);  //我的佣金
                    tv_1.setText(jsonData.one_member_total);
                    tv_2.setText(jsonData.two_member_total);
                    tv_3.setText(jsonData.three_memeber_total);
                }
            }

        } else if (what == 3) {
            Tab2ListRsp bean = (Tab2ListRsp) response.get();
            if (bean.success && bean.jsonData != null) {
                List<Tab2ListRsp.JsonDataBean.DataBean> jsonData = bean.jsonData.list;
                total = bean.jsonData.total;
                // A refresh replaces the rows and a load-more appends to them.
                if (!isLoadMore)
                    mDataList.clear();
                if (jsonData != null) {
                    for (int i = 0; i < jsonData.size(); i++) {
                        mDataList.add(jsonData.get(i));
                    }
                }
                if (mDataList.size() != 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    List<Integer> list = new ArrayList<>();
                    list.add(1);
                    lv_datas.setAdapter(new NullAdapter(activity, list, R.layout.item_null_view));
                    // Resetting total makes onLoadMore's page count 0, so no further page is
                    // requested until a refresh.
                    total = 0;
                }
            } else {
                List<Integer> list = new ArrayList<>();
                list.add(1);
                lv_datas.setAdapter(new NullAdapter(activity, list, R.layout.item_null_view));
                total = 0;
            }
        }
        // Both the summary and the list response reach this point, so each load ends its gesture
        // twice. isLoadMore stays true after a load-more until the next refresh.
        if (!isLoadMore)
            refresh_layout.refreshFinish(0);
        else
            refresh_layout.loadmoreFinish(0);
    }

    @Override
    public void onFailed(int what, Response response) {
        if (!isLoadMore)
            refresh_layout.refreshFinish(1);
        else
            refresh_layout.loadmoreFinish(1);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        flag = true;
        isLoadMore = false;
        index = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Rounds up only when there is more than one full page. For example, total 25 and size 10
        // give 3 pages, total 20 gives 2, and total 5 gives 0.
        int totalPage = total / size;
        if (totalPage > 0 && total % size != 0) {
            totalPage++;
        }
        // Once index reaches the page count, or the count is 0, load-more ends with code 2 and no
        // request is sent.
        if (index < totalPage) {
            isLoadMore = true;
            index++;
            loadData(false);
        } else {
            refresh_layout.loadmoreFinish(2);
        }
    }
}
