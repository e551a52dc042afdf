/*
 * Lists the user's saved addresses and lets the user set the default, delete, edit or add one, or
 * pick one to return when opened with activityName "AffirmOrderActivity". getAddressList fills
 * arrayList, the list given to AddressAdapter, and adapter callbacks reach setDefault,
 * returnAddress, deleteAddress and editAddress by position. Delete and set-default store the
 * position in deletePosition or defaultPosition before sending request 1 or 2, and onSucceed reads
 * it back to change the list locally instead of reloading. A receiver for NOTIFI_REFRESH_ADDRESS,
 * registered in initComponents and unregistered in onDestroy, reloads the list through
 * receiverDone.
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.adapter.AddressAdapter;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.system.CommonReceiver;
import com.nortatra.standardmarket.vo.response.AddressVO;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.CstWarnDialog;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;
import frame.refreshframe.PullDownRefreshLayout;
import frame.refreshframe.PullableListView;

import java.util.ArrayList;

/**
 * description：选择地址（设置默认，选择收货地址，编辑地址，删除地址）
 */

public class SelectAddressActivity extends SwipeBaseActivity implements HttpListener, AddressAdapter.AddressAdapterCallBack, PullDownRefreshLayout.OnRefreshListener, CstWarnDialog.DialogAction, CommonReceiver.CommonReceiverCallBack {

    private ImageView iv_right;

    private PullDownRefreshLayout refresh_layout;

    private RelativeLayout rl_nodata;

    private TextView tv_adds;

    private PullableListView lv_list;

    /**
     * True only between a pull-down and its response; onSucceed and onFailed then call
     * refreshFinish and reset it.
     */
    private boolean refresh;

    //来源界面名称，来自确认订单界面时返回选中的地址
    public String activityName = "";

    /**
     * Built over arrayList in initComponents; onSucceed edits arrayList in place and then calls
     * notifyDataSetChanged, and arrayList is never reassigned after that.
     */
    private AddressAdapter adapter;

    private ArrayList<AddressVO> arrayList;

    /**
     * Position whose delete is in flight; -1 until deletePost sets it, and onSucceed removes that
     * row when request 1 succeeds.
     */
    private int deletePosition = -1;

    /**
     * Position whose default change is in flight; -1 until defaultAddressSetting sets it, and
     * onSucceed reads it for request 2.
     */
    private int defaultPosition = -1;

    private CstWarnDialog cstWarnDialog;

    private CommonReceiver commonReceiver;

    /**
     * Activity通用方法Start------------------------------------------------------------------------------------------------------------------------
     */

    @Override
    public void initComponents() {
        commonReceiver = new CommonReceiver();
        IntentFilter intentFilter = new IntentFilter(Constant.NOTIFI_REFRESH_ADDRESS);
        // Registered here and unregistered in onDestroy; the callback set right after routes each
        // broadcast to receiverDone, which reloads the list.
        registerReceiver(commonReceiver, intentFilter);
        commonReceiver.setCallBack(this);

        cstWarnDialog = new CstWarnDialog(this);

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, replacing the "" default;
            // returnAddress checks it with StringUtil.isEmpty before comparing.
            activityName = getIntent().getStringExtra("activityName");
        }

        arrayList = new ArrayList<>();

        adapter = new AddressAdapter(this, arrayList, R.layout.item_address);

    }

    @Override
    public void initView() {
        setContentView(R.layout.act_select_address);

        iv_right = (ImageView) findViewById(R.id.iv_right);

        refresh_layout = (PullDownRefreshLayout) findViewById(R.id.refresh_layout);

        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);

        tv_adds = (TextView) findViewById(R.id.tv_adds);

        lv_list = (PullableListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initListener() {
        refresh_layout.setOnRefreshListener(this);

        //添加地址
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Both this icon and tv_adds open AddOrEditAddressActivity with type "add".
                intent.putExtra("type", "add");
                intent.setClass(SelectAddressActivity.this, AddOrEditAddressActivity.class);
                startActivity(intent);
            }
        });
        //添加地址
        tv_adds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", "add");
                intent.setClass(SelectAddressActivity.this, AddOrEditAddressActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        iv_right.setVisibility(View.VISIBLE);

        titleLeftAndCenter("选择收货地址");


        lv_list.setAdapter(adapter);

        // Cleared so the first load, sent with showLoading true, does not call refreshFinish.
        refresh = false;
        //首次进入界面先请求，数据
        getAddressList();
    }

    /**
     * Activity通用方法End--------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * callBack Start--------------------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * 设置默认地址
     *
     * @param position
     */
    @Override
    public void setDefault(int position) {
        // Forwards to the request that marks one address as default; the list changes only after
        // the server replies.
        defaultAddressSetting(position);
    }
    /**
     * 返回选中地址
     */
    @Override
    public void returnAddress(int position) {
        //来自 确认订单界面
        if (!StringUtil.isEmpty(activityName) && activityName.equals("AffirmOrderActivity")) {
            // Only a caller named "AffirmOrderActivity" gets a result. The chosen AddressVO goes
            // into a Bundle under "addressVO", that Bundle goes under "bundle", and the screen
            // closes with RESULT_OK; from any other caller a tap does nothing.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("addressVO", arrayList.get(position));
            intent.putExtra("bundle", bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    /**
     * 弹窗删除地址
     */
    @Override
    public void deleteAddress(int position) {
        // The position is handed to the dialog; sureAndCancleAction receives a position and sends
        // the delete request for it.
        cstWarnDialog.showDialogAndSureOrCancel("您确认要删除当前地址吗？", position, null, null, this);
    }
    /**
     * 修改地址
     */
    @Override
    public void editAddress(int position) {
        // The address is packed the same way returnAddress packs it, a Bundle under "bundle"
        // holding "addressVO", with type "edit".
        Intent intent = new Intent();
        intent.putExtra("type", "edit");
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressVO", arrayList.get(position));
        intent.putExtra("bundle", bundle);
        intent.setClass(this, AddOrEditAddressActivity.class);
        startActivity(intent);
    }
    /**
     * callBack End--------------------------------------------------------------------------------------------------------------------------------------
     */


    /**
     * net Start------------------------------------------------------------------------------------------------------------------------------------------
     */

    private void getAddressList() {
        Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/address/list");
        request.add("userId", SPUtil.getString(this, "userId"));
        request(0, request, this,true, true);
    }

    private void deletePost(int position) {
        // Stored before the request so onSucceed can remove the same row; the server receives that
        // row's id as addressIds.
        deletePosition = position;
        Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/address/delete");
        request.add("userId", SPUtil.getString(this, "userId"));
        request.add("addressIds", arrayList.get(position).id);
        request(1, request, this,true, true);
    }

    private void defaultAddressSetting(int position) {
        // Stored before the request so onSucceed can flag the same row; the server receives that
        // row's id as addressId.
        defaultPosition = position;
        Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/address/default/update");
        request.add("userId", SPUtil.getString(this, "userId"));
        request.add("addressId", arrayList.get(position).id);
        request(2, request, this,true, true);
    }

    /**
     * net End--------------------------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * Response callBack Start-----------------------------------------------------------------------------------------------------------------------------
     */

    @Override
    public void onSucceed(int what, Response response) {
        JSONObject jsonObject = (JSONObject) response.get();
        if (jsonObject != null) {
            // A reply with any code other than CODE_SUCCESS changes nothing on screen and shows no
            // message; only the refresh indicator is finished below.
            if (!StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                if (what == 0) {
                    // what 0 replaces the whole list. Null entries are skipped, so a reply of
                    // three items with one null shows two rows, and an empty or missing array
                    // leaves the list empty and shows rl_nodata.
                    JSONArray jsonData = jsonObject.getJSONArray("jsonData");
                    arrayList.clear();
                    if (jsonData != null && jsonData.size() != 0) {

                        ArrayList<AddressVO> resultList = new ArrayList<>();

                        for (int i = 0; i < jsonData.size(); i++) {

                            if (jsonData.get(i) != null) {

                                AddressVO addressVO = JSON.parseObject(jsonData.get(i).toString(), AddressVO.class);

                                resultList.add(addressVO);

                            }

                        }

                        arrayList.addAll(resultList);

                    }
                    adapter.notifyDataSetChanged();

                    if (arrayList.size() == 0) {
                        isNodata(true, refresh_layout, rl_nodata);
                    } else {
                        isNodata(false, refresh_layout, rl_nodata);
                    }
                } else if (what == 1) {

                    // what 1 removes the stored row locally instead of reloading, then switches to
                    // the empty view when the last address is gone.
                    arrayList.remove(deletePosition);

                    adapter.notifyDataSetChanged();

                    if (arrayList.size() == 0) {
                        isNodata(true, refresh_layout, rl_nodata);
                    } else {
                        isNodata(false, refresh_layout, rl_nodata);
                    }

                } else if (what == 2) {

                    // what 2 sets isDefault to 1 on defaultPosition and 0 on every other row; with
                    // three rows and defaultPosition 2 the flags become 0, 0, 1.
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (i == defaultPosition) {
                            arrayList.get(defaultPosition).isDefault = 1;
                        } else {
                            arrayList.get(i).isDefault = 0;
                        }

                        adapter.notifyDataSetChanged();

                    }

                }

            }
        }
        // Runs for every successful response, including a null body or failing code, so a
        // pull-down is finished on any reply.
        if (refresh) {
            refresh_layout.refreshFinish(0);
            refresh = false;
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        // 1 marks a failed refresh, against 0 in onSucceed.
        if (refresh) {
            refresh_layout.refreshFinish(1);
            refresh = false;
        }
    }
    /**
     * Response callBack End-----------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * Dialog callBack Start-------------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * refresh callBack
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullDownRefreshLayout pullToRefreshLayout) {
        // Setting the flag before the request lets the response close the pull-down indicator.
        refresh = true;
        getAddressList();
    }

    /**
     * 删除地址
     */
    @Override
    public void sureAndCancleAction(int position) {
        deletePost(position);
    }


    @Override
    public void cancelAction() {

    }

    @Override
    public void sureAction() {

    }
    /**
     * Dialog callBack End-------------------------------------------------------------------------------------------------------------------------------
     */


    /**
     * Receiver callBack Start---------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void receiverDone() {
        // Reloads after the NOTIFI_REFRESH_ADDRESS broadcast with refresh cleared, so this reply
        // does not call refreshFinish.
        refresh = false;
        getAddressList();
    }


    /**
     * Receiver callBack End---------------------------------------------------------------------------------------------------------------------------
     */

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initComponents and runs before super.onDestroy.
        unregisterReceiver(commonReceiver);
        super.onDestroy();
    }
}
