/*
 * Lists members in an expandable list that keeps one group open at a time. Data comes from a POST
 * carrying the user id and is refreshed by pulling down. loadDatas sends request id 0, and
 * onSucceed clears mDatas when isClearList is set, appends the returned items, refreshes
 * VipManagerAdapter and shows or hides the empty view; tapping that view reloads. Pull-down sets
 * isClearList so the next successful reply replaces the list, while load-more advances currentPage
 * only while it is below totalPage. Both pull indicators are finished on every reply, success or
 * failure.
 */
package com.nortatra.standardmarket.activity;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.adapter.VipManagerAdapter;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.request.ReqBase;
import com.nortatra.standardmarket.vo.response.VipManagerVO;
import com.nortatra.standardmarket.vo.response.VipVO;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.NetWorkUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.HttpListener;
import frame.refreshframe.PullToRefreshLayout;
import frame.refreshframe.PullableExpandableListView;
import frame.swipeback.Utils;

import java.util.ArrayList;

public class VipManagerActivity extends SwipeBaseActivity  implements ExpandableListView.OnGroupExpandListener, VipManagerAdapter.OnExpandClickListener, HttpListener, PullToRefreshLayout.OnRefreshListener,View.OnClickListener{
    private PullableExpandableListView mList;
    /**
     * True when the next successful reply must replace mDatas rather than extend it; set at start
     * and on pull-down, and cleared once used.
     */
    private boolean isClearList;
    /**
     * Shared with the adapter by reference, so it is changed only in place and never reassigned.
     */
    private ArrayList<VipManagerVO> mDatas=new ArrayList<>();
    private VipManagerAdapter mAdapter;
    private PullToRefreshLayout refresh_layout;
    public boolean downRefresh;
    public boolean upRefresh;
    /**
     * Page counter starting at 1, reset on pull-down and raised by load-more.
     */
    public int currentPage = 1;
    public int totalPage;
    private RelativeLayout rl_nodata;

    @Override
    public void initComponents() {
        isClearList = true;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_vip_manager);
        titleLeftAndCenter("会员管理");
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        refresh_layout= (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        mList= (PullableExpandableListView) findViewById(R.id.expand_list);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter=new VipManagerAdapter(this,mDatas);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void initListener() {
        rl_nodata.setOnClickListener(this);
        refresh_layout.setOnRefreshListener(this);
        mList.setOnGroupExpandListener(this);
        mAdapter.setOnChildListener(this);
    }

    @Override
    public void initData() {
        loadDatas(true);
    }

    private void loadDatas(boolean isDialogShow) {
        Request<VipVO> request=new ReqBase<>(HttpAddress.VIP_MANAGER, RequestMethod.POST,VipVO.class);
        request.add("userid",Utils.getUserId(this));
        // isDialogShow is true for the first load and for the empty-view tap, and false for pull
        // gestures.
        request(0,request,this,false,isDialogShow);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        Log.e("xxx","onGroupExpand>>"+groupPosition);
        // Keep only one group expanded at a time
        for (int i = 0; i <mDatas.size() ; i++) {
            // For example, expanding group 2 of 4 collapses groups 0, 1 and 3.
            if (i!=groupPosition){
                mList.collapseGroup(i);
            }
        }

    }

    @Override
    public void onclick(int parentPosition, int childPosition, int childIndex) {
        // Child clicks are only logged.
        Log.e("xxx","点了parentPosition>>childPosition>>"+childPosition+"childIndex>>"+childIndex);
    }

    @Override
    public void onSucceed(int what, Response response) {
        // The indicators stop before the null check, so a reply with no body still ends the
        // gesture.
        downFinish();
        upFinish();
        if (response==null || response.get()==null)return;
        if (what==0){
            VipVO vo = (VipVO) response.get();
            // A non-success code changes nothing, keeping the old list and leaving isClearList as
            // it was.
            if (vo!=null && vo.code.equals(Constant.CODE_SUCCESS)){
                if (isClearList){
                    mDatas.clear();
                    isClearList=false;
                }
                if (vo.jsonData!=null && vo.jsonData.size()>0){
                    mDatas.addAll(vo.jsonData);
                }
                mAdapter.notifyDataSetChanged();

                if (mDatas.size() > 0) {
                    rl_nodata.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // A failure leaves isClearList set after a pull-down, so the next successful load still
        // clears the list.
        downFinish();
        upFinish();
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A value of -1 from getConnectedType is treated as offline; the pull ends at once with
        // state 1 and nothing is sent.
        if (NetWorkUtil.getConnectedType(this) == -1) {
            ToastUtil.showToast(this, R.string.error_please_check_network);
            refresh_layout.refreshFinish(1);
        } else {
            downRefresh = true;
            currentPage = 1;
            isClearList = true;
            loadDatas(false);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Ends any earlier load-more state before deciding whether to fetch again.
        upFinish();
        if (NetWorkUtil.getConnectedType(this) == -1) {
            ToastUtil.showToast(this, R.string.error_please_check_network);
            refresh_layout.loadmoreFinish(1);
        } else if (currentPage < totalPage) {
            upRefresh = true;
            currentPage++;
            loadDatas(false);
        } else {
            refresh_layout.loadmoreFinish(2);
        }
    }
    private void downFinish() {
        refresh_layout.refreshFinish(0);
    }

    private void upFinish() {
        refresh_layout.loadmoreFinish(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_nodata) {
            loadDatas(true);
        }
    }
}
