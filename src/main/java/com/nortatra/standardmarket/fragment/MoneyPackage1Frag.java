/*
 * Shows a paged list of score records of one type inside MyMeneyPackageActivity, with
 * pull-to-refresh and load-more. loadData posts the user id, page number, page size and type
 * through the host activity's request method with code 1, and onSucceed either replaces or extends
 * mDataList depending on isLoadMore. pageNo, total and isLoadMore are shared by the refresh,
 * load-more and response callbacks. When the list ends up empty, the host's tab bar is hidden and
 * the list switches to a one-row empty-state adapter.
 */
package com.nortatra.standardmarket.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.MyMeneyPackageActivity;
import com.nortatra.standardmarket.adapter.MoneyPackageDetailAdapter;
import com.nortatra.standardmarket.adapter.NullAdapter;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.vo.response.ScoreListRsp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.HttpListener;
import frame.nohttp.JavaBeanRequest;
import frame.refreshframe.PullToRefreshLayout;
import frame.refreshframe.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class MoneyPackage1Frag extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, HttpListener {

    @BindView(R.id.refresh_layout)
    PullToRefreshLayout refresh_layout;
    @BindView(R.id.lv_list)
    PullableListView lv_list;
    MyMeneyPackageActivity mActivity;
    private MoneyPackageDetailAdapter adapter;
    private List<ScoreListRsp.JsonDataBean.DataList> mDataList;

    /**
     * 当前页码
     */
    private int pageNo = 1;
    /**
     * 总数
     */
    private int total = 0;
    /**
     * 是否加载更多
     */
    private boolean isLoadMore = false;

    private int showType;

    public MoneyPackage1Frag() {
    }

    /**
     * Also copies showType into the arguments, because initComponents reads it from there rather
     * than from the field.
     */
    public MoneyPackage1Frag(Activity activity, int showType) {
        this.showType = showType;
        mActivity = (MyMeneyPackageActivity) activity;
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        setArguments(args);
    }

    @Override
    public void initComponents() {
        mDataList = new ArrayList<>();
        // A fragment the system recreates gets its type and screen back here.
        showType = getArguments().getInt("showType");
        // The host must be a MyMeneyPackageActivity, or this cast throws; onSucceed later uses
        // mActivity to reach its tab bar.
        mActivity = (MyMeneyPackageActivity) activity;
    }

    @Override
    public View initView(View view) {
        view = View.inflate(activity, R.layout.frag_money_package, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initListener() {
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // The adapter holds mDataList itself, so the later clear and add calls in onSucceed show
        // up after notifyDataSetChanged.
        adapter = new MoneyPackageDetailAdapter(activity, mDataList, R.layout.item_frag_detail);
        lv_list.setAdapter(adapter);
        loadData(true);
    }

    /**
     * Only the first load passes true as the last request argument; refresh and load-more pass
     * false.
     */
    private void loadData(boolean show) {
        Request<ScoreListRsp> listRequest = new JavaBeanRequest<>("https://api.store.example/v1/score/list", RequestMethod.POST,
                ScoreListRsp.class);
        listRequest.add("userid", SPUtil.getString(activity, "userId"));
        listRequest.add("pageNo", pageNo + "");
        listRequest.add("pageSize", Constant.PAGE_SIZE + "");
        listRequest.add("type", showType + "");
        ((MyMeneyPackageActivity) activity).request(1, listRequest, this, false, show);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Puts the real adapter back, because an earlier empty result may have replaced it with
        // the empty-state adapter.
        lv_list.setAdapter(adapter);
        pageNo = 1;
        isLoadMore = false;
        loadData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // pageNo is compared with total exactly as the server sent it. For example, with total 3
        // and pageNo 3, no request is made and load-more ends with code 2.
        if (pageNo < total) {
            pageNo++;
            isLoadMore = true;
            loadData(false);
        } else {
            refresh_layout.loadmoreFinish(2);
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        // Only code 1 is handled, but the finish calls below run for every response.
        if (what == 1) {
            ScoreListRsp bean = (ScoreListRsp) response.get();
            if (bean.success && bean.jsonData != null) {
                List<ScoreListRsp.JsonDataBean.DataList> mlist = bean.jsonData.list;
                total = bean.jsonData.total;

                // A refresh replaces the rows and a load-more appends to them.
                if (!isLoadMore)
                    mDataList.clear();
                if (mlist != null) {
                    for (int i = 0; i < mlist.size(); i++) {
                        ScoreListRsp.JsonDataBean.DataList jsonDataBean = mlist.get(i);
                        // Each row is stamped with this fragment's type before it is added.
                        jsonDataBean.showType = showType;
                        mDataList.add(jsonDataBean);
                    }
                }
                if (mDataList.size() != 0) {
                    mActivity.ll_tab.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    mActivity.ll_tab.setVisibility(View.GONE);
                    List<Integer> list = new ArrayList<>();
                    list.add(0);
                    // A one-element list makes the empty-state adapter draw exactly one
                    // placeholder row.
                    lv_list.setAdapter(new NullAdapter(activity, list, R.layout.item_null_view));
                }
            } else {
                ToastUtil.showToast("网络请求失败");
            }
        }
        // Ends whichever gesture started the request, using code 0 after a response arrives.
        if (isLoadMore)
            refresh_layout.loadmoreFinish(0);
        else {
            refresh_layout.refreshFinish(0);
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // Undoes the page increment from onLoadMore, so the next load-more asks for the same page
        // again.
        if (isLoadMore)
            pageNo--;
        // Both gestures are ended with code 1 because this method does not check which one was
        // active; any exception from them is ignored.
        try {
            refresh_layout.refreshFinish(1);
            refresh_layout.loadmoreFinish(1);
        } catch (Exception e) {

        }

    }
}
