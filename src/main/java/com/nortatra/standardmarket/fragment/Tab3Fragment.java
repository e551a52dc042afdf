/*
 * Shows a team summary (count, level star icon, percent and total) and a paged team list with
 * pull-down refresh and pull-up load-more. initData attaches the list adapter and calls loadData.
 * loadData sends two POST requests through the host, cast to MyEarningsActivity, with this
 * fragment as the listener: code 4 asks for the summary and code 5 for one page of the list.
 * onSucceed tells the replies apart by that code. The gesture callbacks and the response handlers
 * share index, total and isLoadMore, so a gesture must set index and isLoadMore before calling
 * loadData. The handler then reads them to decide whether to append or replace rows.
 */
package com.nortatra.standardmarket.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.MyEarningsActivity;
import com.nortatra.standardmarket.adapter.NullAdapter;
import com.nortatra.standardmarket.adapter.Tab3dapter;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.vo.response.Tab3ListRsp;
import com.nortatra.standardmarket.vo.response.Tab3Total;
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

public class Tab3Fragment extends BaseFragment implements HttpListener, PullToRefreshLayout.OnRefreshListener {

    private TextView tv_number, tv_2, tv_3;
    private PullToRefreshLayout refresh_layout;
    private PullableListView lv_datas;
    private List<Tab3ListRsp.JsonDataBean.DataBean> mDataList;
    private Tab3dapter adapter;

    /**
     * Set by onRefresh so the next loadData puts the real adapter back, because an empty or failed
     * list reply swaps in a NullAdapter placeholder.
     */
    private boolean flag = false;
    /**
     * Decides whether a list reply appends rows and which finish call ends the layout's busy
     * state; only onRefresh sets it back to false.
     */
    private boolean isLoadMore = false;
    /**
     * index is the 1-based page sent as _index, total is the item count from the last list reply,
     * and size is the page size sent as _size.
     */
    private int index = 1, total = 0, size = Constant.PAGE_SIZE;
    private ImageView iv_1;

    @Override
    public void initComponents() {
        mDataList = new ArrayList<>();
    }

    @Override
    public View initView(View view) {
        view = View.inflate(activity, R.layout.frag_tab3_team, null);

        tv_number = (TextView) view.findViewById(R.id.tv_number);
        iv_1 = (ImageView) view.findViewById(R.id.iv_1);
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
        adapter = new Tab3dapter(activity, mDataList, R.layout.item_shouyi_yongjin_team_guquan);
        lv_datas.setAdapter(adapter);

        loadData(true);
    }

    /**
     * Both requests carry the stored userId and pass isLoad as the host request's last argument;
     * initData passes true, while the gestures pass false.
     */
    private void loadData(boolean isLoad) {

        // Restores the data adapter after a pull-down, in case a NullAdapter placeholder was left
        // on the list.
        if (flag) {
            lv_datas.setAdapter(adapter);
            flag = false;
        }

        Request<Tab3Total> request = new JavaBeanRequest<>(HttpAddress.TEAM_TOTAL, RequestMethod.POST, Tab3Total.class);
        request.add("userid", SPUtil.getString(activity, "userId"));
        ((MyEarningsActivity) activity).request(4, request, this, false, isLoad);

        Request<Tab3ListRsp> request1 = new JavaBeanRequest<>(HttpAddress.TEAM_LIST, RequestMethod.POST, Tab3ListRsp.class);
        request1.add("userid", SPUtil.getString(activity, "userId"));
        request1.add("_size", "" + size);
        request1.add("_index", "" + index);
        ((MyEarningsActivity) activity).request(5, request1, this, false, isLoad);
    }

    @Override
    public void onSucceed(int what, Response response) {

        if (what == 4) {

            Tab3Total tab3Total = (Tab3Total) response.get();

            if (tab3Total.success) {

                Tab3Total.JsonDataBean jsonDataBean = tab3Total.jsonData;
                if (jsonDataBean != null) {

                    tv_number.setText(jsonDataBean.team_total);

                    // Level strings map to star drawables in reverse order: "0" gives xing6 and
                    // "5" gives xing1; any other value leaves the current image as it is.
                    switch (jsonDataBean.level) {

                        case "0":

                            iv_1.setImageResource(R.drawable.icon_team_xing6);
                            break;

                        case "1":

                            iv_1.setImageResource(R.drawable.icon_team_xing5);
                            break;

                        case "2":

                            iv_1.setImageResource(R.drawable.icon_team_xing4);
                            break;

                        case "3":

                            iv_1.setImageResource(R.drawable.icon_team_xing3);
                            break;

                        case "4":

                            iv_1.setImageResource(R.drawable.icon_team_xing2);
                            break;

                        case "5":

                            iv_1.setImageResource(R.drawable.icon_team_xing1);
                            break;
                    }

                    tv_2.setText(jsonDataBean.percent);
                    tv_3.setText(jsonDataBean.total);
                }
            }

        } else if (what == 5) {

            Tab3ListRsp tab3ListRsp = (Tab3ListRsp) response.get();

            if (tab3ListRsp.success && tab3ListRsp.jsonData != null) {

                List<Tab3ListRsp.JsonDataBean.DataBean> list = tab3ListRsp.jsonData.list;
                // Stored for onLoadMore, which derives the page count from it.
                total = tab3ListRsp.jsonData.total;

                // A refresh clears the old rows so page 1 replaces them; a load-more keeps them
                // and appends.
                if (!isLoadMore) mDataList.clear();

                if (list != null) {

                    for (int i = 0; i < list.size(); i++) {

                        Tab3ListRsp.JsonDataBean.DataBean dataBeans = list.get(i);
                        mDataList.add(dataBeans);
                    }
                }


                // With no rows at all, a one-item NullAdapter shows item_null_view, and total is
                // set to 0 so onLoadMore computes zero pages and stops.
                if (mDataList.size() != 0) {

                    adapter.notifyDataSetChanged();

                } else {

                    List<Integer> temp = new ArrayList<>();
                    temp.add(1);
                    lv_datas.setAdapter(new NullAdapter(activity, temp, R.layout.item_null_view));
                    total = 0;
                }

            } else {

                // A reply that is unsuccessful or has no jsonData is handled like an empty list.
                List<Integer> temp = new ArrayList<>();
                temp.add(1);
                lv_datas.setAdapter(new NullAdapter(activity, temp, R.layout.item_null_view));
                total = 0;

            }
        }


        // Runs after either reply, so one loadData ends the layout's state once per reply, passing
        // 0 for success.
        if (!isLoadMore) {

            refresh_layout.refreshFinish(0);

        } else {

            refresh_layout.loadmoreFinish(0);
        }
    }

    /**
     * Ends the pending refresh or load-more with state 1.
     */
    @Override
    public void onFailed(int what, Response response) {

        if (!isLoadMore) {

            refresh_layout.refreshFinish(1);

        } else {

            refresh_layout.loadmoreFinish(1);
        }
    }

    /**
     * Pull-down starts over from page 1 in replace mode.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        flag = true;
        index = 1;
        isLoadMore = false;
        loadData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // The page count is total divided by size, rounded up only when at least one full page
        // exists. With size 10, total 25 gives 2 and then 3 for the remainder, so load-more runs
        // from index 1 and from index 2. Total 7 gives 0, so load-more stops at once.
        int page = total / size;

        if (page > 0 && total % size != 0) {

            page = page + 1;
        }

        if (index < page) {

            isLoadMore = true;
            index = index + 1;
            loadData(false);

        } else {

            // With no further page, the layout is ended with state 2 and no request is sent.
            refresh_layout.loadmoreFinish(2);
        }
    }
}
