/*
 * Shows the user's withdrawal records in a pull-to-refresh list, loaded by one request carrying
 * the user id and read as a raw fastjson object. onSucceed checks the code, clears the list when
 * isClearList is set, converts each jsonData element into a WithDrawRecordVO and shows or hides
 * the empty view. Pull-down marks the list for replacement and reloads. Pulling up only ends the
 * gesture, so no further pages are fetched.
 */
package com.nortatra.standardmarket.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.adapter.WithDrawRecordAdapter;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.WithDrawRecordVO;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.StringUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;
import frame.refreshframe.PullToRefreshLayout;
import frame.refreshframe.PullableListView;
import frame.swipeback.Utils;

import java.util.ArrayList;

public class WithDrawRecordActivity extends SwipeBaseActivity implements HttpListener, PullToRefreshLayout.OnRefreshListener,View.OnClickListener {
    @BindView(R.id.lv_list)
    PullableListView lvList;
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout refreshLayout;
    private WithDrawRecordAdapter adapter;
    /**
     * Shared with the adapter and modified only in place.
     */
    private ArrayList<WithDrawRecordVO> list;
    /**
     * True when the next successful reply replaces the list; set at start and on pull-down.
     */
    private boolean isClearList;
    private RelativeLayout rl_nodata;
    @Override
    public void initComponents() {
        list = new ArrayList<>();
        isClearList = true;

    }

    @Override
    public void initView() {
        setContentView(R.layout.act_withdrawrecord);
        ButterKnife.bind(this);
        lvList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        adapter = new WithDrawRecordAdapter(this, list, R.layout.item_withdrawrecord);
        lvList.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        rl_nodata.setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleLeftAndCenter("提现记录");
        // The title and first load need the views bound in initView.
        loadDatas(true);
    }

    private void loadDatas(boolean isDialogShow) {
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.WITHDRAW_RECORD);
        request.add("userId", Utils.getUserId(this));
        request(0, request, this, false, isDialogShow);
    }

    @Override
    public void onSucceed(int what, Response response) {
        upFinish();
        downFinish();
        if (response != null && response.get() != null) {
            if (what == 0) {
                JSONObject jsonObject = (JSONObject) response.get();
                // The code must be present and equal Constant.CODE_SUCCESS; otherwise the list and
                // isClearList are left untouched.
                if (jsonObject != null && !StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                    if (isClearList) {
                        isClearList = false;
                        list.clear();
                    }
                    // A missing or non-array jsonData still counts as success, so after a
                    // pull-down the list ends up empty and the empty view shows.
                    if (jsonObject.get("jsonData") != null && jsonObject.get("jsonData") instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) jsonObject.get("jsonData");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each element is turned back into text and parsed, so three array
                            // entries give three records in order.
                            WithDrawRecordVO vo = JSON.parseObject(jsonArray.get(i).toString(), WithDrawRecordVO.class);
                            list.add(vo);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (list.size() > 0) {
                        rl_nodata.setVisibility(View.GONE);
                    } else {
                        rl_nodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Both indicators are finished here as well as at the top of the method.
        upFinish();
        downFinish();
    }

    @Override
    public void onFailed(int what, Response response) {
        upFinish();
        downFinish();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isClearList = true;
        loadDatas(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Only the load-more indicator is stopped; nothing is requested.
        downFinish();
    }

    private void upFinish() {
        // Stops the pull-down refresh indicator; downFinish below stops the load-more one.
        refreshLayout.refreshFinish(0);
    }

    private void downFinish() {
        refreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_nodata) {
            // Tapping the empty view retries the load with the dialog flag set.
            loadDatas(true);
        }
    }
}
