/*
 * Shows a summary (team total, total and percent) and a paged list with pull-down refresh and
 * pull-up load-more. loadData sends two POST requests through the host, cast to
 * MyEarningsActivity: code 6 asks for the summary and code 7 for one page of the list. The gesture
 * callbacks set index and isLoadMore before calling loadData. onSucceed reads them to replace or
 * append rows and to pick the finish call. A failed load-more rolls index back so the same page
 * can be asked for again.
 */
package com.nortatra.standardmarket.fragment;

import android.view.View;
import android.widget.TextView;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.MyEarningsActivity;
import com.nortatra.standardmarket.adapter.NullAdapter;
import com.nortatra.standardmarket.adapter.Tab4dapter;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.vo.response.Tab4ListRsp;
import com.nortatra.standardmarket.vo.response.Tab4Total;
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

public class Tab4Fragment extends BaseFragment implements HttpListener, PullToRefreshLayout.OnRefreshListener {

    private TextView tv_number, tv_1, tv_2;
    private PullToRefreshLayout refresh_layout;
    private PullableListView lv_datas;
    private List<Tab4ListRsp.JsonDataBean.DataBean> mDataList;
    private Tab4dapter adapter;

    /**
     * Makes the next loadData reattach the data adapter after an empty or failed list reply set a
     * NullAdapter placeholder.
     */
    private boolean flag = false;
    /**
     * Append mode for list replies; only onRefresh clears it.
     */
    private boolean isLoadMore = false;
    /**
     * index is the 1-based page, total is the item count last reported, and size is the page size;
     * onLoadMore compares index against the page count derived from total and size.
     */
    private int index = 1, total = 0, size = Constant.PAGE_SIZE;

    @Override
    public void initComponents() {

        mDataList = new ArrayList<>();
    }

    @Override
    public View initView(View view) {
        view = View.inflate(activity, R.layout.frag_tab4_guquan, null);

        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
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
        adapter = new Tab4dapter(activity, mDataList, R.layout.item_shouyi_yongjin_team_guquan);
        lv_datas.setAdapter(adapter);

        loadData(true);
    }

    /**
     * isLoad is passed through as the host request's last argument: true on the first load, false
     * from gestures. Both replies return to onSucceed or onFailed under codes 6 and 7.
     */
    private void loadData(boolean isLoad) {

        if (flag) {
            lv_datas.setAdapter(adapter);
            flag = false;
        }

        Request<Tab4Total> request = new JavaBeanRequest<>(HttpAddress.STOCKRIGHT_TOTAL, RequestMethod.POST, Tab4Total.class);
        request.add("userid", SPUtil.getString(activity, "userId"));
        ((MyEarningsActivity) activity).request(6, request, this, false, isLoad);

        Request<Tab4ListRsp> request1 = new JavaBeanRequest<>(HttpAddress.STOCKRIGHT_LIST, RequestMethod.POST, Tab4ListRsp.class);
        request1.add("userid", SPUtil.getString(activity, "userId"));
        request1.add("_size", "" + size);
        request1.add("_index", "" + index);
        ((MyEarningsActivity) activity).request(7, request1, this, false, isLoad);
    }

    @Override
    public void onSucceed(int what, Response response) {

        if (what == 6) {

            Tab4Total tab4Total = (Tab4Total) response.get();

            if (tab4Total.success) {

                Tab4Total.JsonDataBean jsonDataBean = tab4Total.jsonData;
                if (jsonDataBean != null) {

                    // Concatenating with "" turns the fields into Strings whatever their type, so
                    // setText shows them as text.
                    tv_number.setText("" + jsonDataBean.team_total);
                    tv_1.setText("" + jsonDataBean.total);
                    tv_2.setText(jsonDataBean.percent);
                }
            }

        } else if (what == 7) {

            Tab4ListRsp tab4ListRsp = (Tab4ListRsp) response.get();

            if (tab4ListRsp.success && tab4ListRsp.jsonData != null) {

                List<Tab4ListRsp.JsonDataBean.DataBean> list = tab4ListRsp.jsonData.list;

                // Kept for onLoadMore's page count.
                total = tab4ListRsp.jsonData.total;

                // Replace mode clears the old rows before the new page is added.
                if (!isLoadMore) mDataList.clear();

                if (list != null) {

                    for (int i = 0; i < list.size(); i++) {

                        Tab4ListRsp.JsonDataBean.DataBean dataBeans = list.get(i);
                        mDataList.add(dataBeans);
                    }
                }


                // With no rows, a one-item NullAdapter shows item_null_view and total becomes 0,
                // so load-more finds no pages.
                if (mDataList.size() != 0) {

                    adapter.notifyDataSetChanged();

                } else {

                    List<Integer> temp = new ArrayList<>();
                    temp.add(1);
                    lv_datas.setAdapter(new NullAdapter(activity, temp, R.layout.item_null_view));
                    total = 0;
                }

            } else {

                // An unsuccessful reply or one missing jsonData shows the same placeholder.
                List<Integer> temp = new ArrayList<>();
                temp.add(1);
                lv_datas.setAdapter(new NullAdapter(activity, temp, R.layout.item_null_view));
                total = 0;

            }
        }


        // Runs for both codes, ending the layout state with 0 once per reply.
        if (!isLoadMore) {

            refresh_layout.refreshFinish(0);

        } else {

            refresh_layout.loadmoreFinish(0);
        }
    }

    /**
     * Ends the pending gesture with state 1.
     */
    @Override
    public void onFailed(int what, Response response) {

        if (!isLoadMore) {

            refresh_layout.refreshFinish(1);

        } else {

            // The failed page is asked for again by the next load-more.
            index = index - 1;
            refresh_layout.loadmoreFinish(1);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down restarts from page 1 in replace mode and reattaches the adapter.
        flag = true;
        isLoadMore = false;
        index = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // Pages are total divided by size, rounded up when at least one full page exists. With
        // size 10, total 30 gives 3 and total 31 gives 4, while total 5 gives 0 and ends
        // load-more.
        int page = total / size;

        if (page > 0 && total % size != 0) {

            page = page + 1;
        }

        if (index < page) {

            isLoadMore = true;
            index = index + 1;
            loadData(false);

        } else {

            // Past the last page, state 2 ends load-more without a request.
            refresh_layout.loadmoreFinish(2);
        }
    }
}
