/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list filtered by a status tab, and
 * lets the user cancel, delete or confirm receipt of an order. Selecting a tab, pulling down, or a
 * broadcast on Constant.NOTIFI_SHOPCAR resets page to 1 and sets isClearList, so the next
 * successful list response replaces the rows instead of appending; load-more keeps both and
 * appends. The row callbacks in listener record selPosition and orderSn and open a confirm dialog.
 * The dialog's choice index becomes a request code from 1 to 3, which onSucceed uses to update the
 * row at selPosition, while code 0 is the list fetch.
 */
package com.nortatra.standardmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.adapter.MyOrderAdapter;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.request.ReqBase;
import com.nortatra.standardmarket.vo.response.ModifyVO;
import com.nortatra.standardmarket.vo.response.MyOrderItem;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.StringUtil;
import frame.customviews.CstWarnDialog;
import frame.customviews.ToastUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;
import frame.receiver.ReceiverHandler;
import frame.refreshframe.PullToRefreshLayout;
import frame.refreshframe.PullableListView;
import frame.swipeback.Utils;

import java.util.ArrayList;

/**
 * 描述：我的订单
 */
public class MyOrderActivity extends SwipeBaseActivity implements CstWarnDialog.DialogAction, View.OnClickListener, HttpListener, PullToRefreshLayout.OnRefreshListener {
    private RelativeLayout rl_nodata;
    private TextView tv_all;
    private TextView tv_wait_pay;
    private TextView tv_wait_send;
    private TextView tv_wait_receive;
    private TextView tv_done;
    private PullToRefreshLayout refresh_layout;
    private PullableListView lv_list;

    /**
     * Next page to request, starting at 1. It goes up only after a successful response that
     * carries a non-empty jsonData array.
     */
    private int page;                                                                //分页页码
    private boolean isClearList;                                                     //true.清空集合
    private ArrayList<MyOrderItem> list;
    private MyOrderAdapter adapter;
    /**
     * Sn of the order the last cancel, delete or receive action targeted, sent as the sn parameter
     * of that action's request; it starts empty.
     */
    private String orderSn;
    /**
     * Status filter sent as orderStatus: "-1" is the all tab and "0" to "3" are the other tabs, as
     * mapped in showSelectTab.
     */
    private String orderType;
    /**
     * Row index captured together with orderSn; the handlers for codes 1 to 3 touch the list only
     * while this is still below list.size().
     */
    private int selPosition;
    private MyReceiverHandler receiverHandler;
    private CstWarnDialog cstWarnDialog;

    @Override
    public void initComponents() {
        orderSn = "";
        page = 1;
        isClearList = true;

        // The "flag" extra picks the starting tab, and without it the all tab is used; initData
        // later hands this to showSelectTab, which issues the first load.
        if (getIntent().getStringExtra("flag") != null) {
            orderType = getIntent().getStringExtra("flag");
        } else {
            orderType = "-1";
        }

        list = new ArrayList<MyOrderItem>();
        // Registered here and unregistered in onDestroy, so the two must stay paired.
        receiverHandler = new MyReceiverHandler(this);
        receiverHandler.registerAction(Constant.NOTIFI_SHOPCAR);
        cstWarnDialog = new CstWarnDialog(this);
    }


    @Override
    public void initView() {
        setContentView(R.layout.act_myorder);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
        tv_wait_send = (TextView) findViewById(R.id.tv_wait_send);
        tv_wait_receive = (TextView) findViewById(R.id.tv_wait_receive);
        tv_done = (TextView) findViewById(R.id.tv_done);
        refresh_layout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        lv_list = (PullableListView) findViewById(R.id.lv_list);
        lv_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MyOrderAdapter(this, list, R.layout.item_order, listener);
        lv_list.setAdapter(adapter);

    }

    @Override
    public void initListener() {
        rl_nodata.setOnClickListener(this);                      // 加载数据
        refresh_layout.setOnRefreshListener(this);
        tv_all.setOnClickListener(this);                        // 全部
        tv_wait_pay.setOnClickListener(this);                   // 待付款
        tv_wait_send.setOnClickListener(this);                  // 待发货
        tv_wait_receive.setOnClickListener(this);               // 待收货
        tv_done.setOnClickListener(this);                       // 已完成

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Guards the index and skips orders without an sn, because the detail screen is
                // keyed by sn under the "id" extra.
                if (list != null && list.size() > position) {
                    MyOrderItem ovo = list.get(position);
                    if (ovo != null && !StringUtil.isEmpty(ovo.getSn())) {
                        Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
                        intent.putExtra("id", ovo.getSn());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        titleLeftAndCenter("我的订单");
        // showSelectTab both highlights the tab and sends the first request with a progress
        // indicator.
        showSelectTab(orderType);
    }


    /**
     * 获取订单列表
     */
    private void loadDatas(boolean showProgress) {
        // orderStatus carries the current tab and _index the current page value with a fixed size
        // of 20; page only advances in onSucceed, so a failed load-more retries the same index.
        Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/order/list");
        request.add("userId", Utils.getUserId(this));
        request.add("orderStatus", orderType);
        request.add("_size", "20");
        request.add("_index", page + "");
        // Code 0 routes the response to the list branch of onSucceed.
        request(0, request, this, false, showProgress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                //全部
                showSelectTab("-1");
                break;
            case R.id.tv_wait_pay:
                //待付款
                showSelectTab("0");
                break;
            case R.id.tv_wait_send:
                //待发货
                showSelectTab("1");
                break;
            case R.id.tv_wait_receive:
                //待收货
                showSelectTab("2");
                break;
            case R.id.tv_done:
                //已完成
                showSelectTab("3");
                break;
            // Tapping the empty-state view reloads with the current page and isClearList left as
            // they are.
            case R.id.rl_nodata:
                loadDatas(true);
                break;
        }
    }

    /**
     * 切换标签
     */
    private void showSelectTab(final String tab) {
        // Resets all five tabs before selecting one; a tab string outside "-1" to "3" leaves no
        // tab highlighted but is still sent as orderStatus.
        page = 1;
        orderType = tab;
        tv_all.setSelected(false);
        tv_wait_pay.setSelected(false);
        tv_wait_send.setSelected(false);
        tv_wait_receive.setSelected(false);
        tv_done.setSelected(false);

        if (tab.equals("-1")) {
            tv_all.setSelected(true);
        } else if (tab.equals("0")) {
            tv_wait_pay.setSelected(true);
        } else if (tab.equals("1")) {
            tv_wait_send.setSelected(true);
        } else if (tab.equals("2")) {
            tv_wait_receive.setSelected(true);
        } else if (tab.equals("3")) {
            tv_done.setSelected(true);
        }
        // Makes the first response for the new tab replace the previous tab's rows.
        isClearList = true;
        loadDatas(true);
    }


    @Override
    public void onSucceed(int what, Response response) {
        // Both indicators are stopped on every response, whichever gesture started the request.
        upFinish();
        downFinish();
        if (response == null || response.get() == null) {
            return;
        }

        if (what == 0) {
            JSONObject jsonObject = (JSONObject) response.get();
            if (jsonObject == null || StringUtil.isEmpty(jsonObject.getString("code"))) {
                return;
            }

            if (jsonObject.getString("code").equals(Constant.CODE_SUCCESS)) {
                // The clear waits for a success code, so a failed refresh keeps the old rows
                // visible; resetting the flag makes later load-more pages append.
                if (isClearList) {
                    list.clear();
                    isClearList = false;
                }

                if (jsonObject.get("jsonData") != null && jsonObject.get("jsonData") instanceof JSONArray) {
                    JSONArray array = (JSONArray) jsonObject.get("jsonData");

                    for (int i = 0; i < array.size(); i++) {
                        MyOrderItem cvo = JSON.parseObject(array.get(i).toString(), MyOrderItem.class);
                        list.add(cvo);
                    }
                    // Example: page 1 returns 20 rows, so page becomes 2; an empty array leaves
                    // page at 2, so each further load-more asks for page 2 again.
                    if (array.size() > 0) {
                        page++;
                    }
                }

                adapter.notifyDataSetChanged();
                // The empty-state view appears only when no rows remain.
                if (list.size() > 0) {
                    rl_nodata.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }
        } else if (what == 1) {
            // For cancel (1) and delete (2), a success removes the row at selPosition and shows
            // the server's msg, or a default text when msg is empty.
            ModifyVO vo = (ModifyVO) response.get();
            if (vo == null || !vo.code.equals(Constant.CODE_SUCCESS)) {
                return;
            }

            if (list != null && list.size() > selPosition) {
                ToastUtil.showToast(MyOrderActivity.this, (vo.msg != null && !StringUtil.isEmpty(vo.msg.toString())) ? vo.msg.toString() : "取消成功");
                list.remove(selPosition);
                adapter.notifyDataSetChanged();
                if (list.size() > 0) {
                    rl_nodata.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }

        } else if (what == 2) {
            ModifyVO vo = (ModifyVO) response.get();
            if (vo == null || !vo.code.equals(Constant.CODE_SUCCESS)) {
                return;
            }

            if (list != null && list.size() > selPosition) {
                ToastUtil.showToast(MyOrderActivity.this, (vo.msg != null && !StringUtil.isEmpty(vo.msg.toString())) ? vo.msg.toString() : "删除成功");
                list.remove(selPosition);
                adapter.notifyDataSetChanged();
                if (list.size() > 0) {
                    rl_nodata.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }
        } else if (what == 3) {
            ModifyVO vo = (ModifyVO) response.get();
            if (vo == null || !vo.code.equals(Constant.CODE_SUCCESS)) {
                return;
            }

            if (list != null && list.size() > selPosition) {
                ToastUtil.showToast(MyOrderActivity.this, (vo.msg != null && !StringUtil.isEmpty(vo.msg.toString())) ? vo.msg.toString() : "确认收货成功");

                // Receipt confirmation updates the row in place with shipStatus 2 and orderStatus
                // 1; on the all tab the row stays with these values, and on any other tab it is
                // removed.
                MyOrderItem item = list.get(selPosition);
                item.setShipStatus(2);
                item.setOrderStatus(1);

                if (!"-1".equals(orderType)) {
                    list.remove(selPosition);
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

    @Override
    public void onFailed(int what, Response response) {
        // A failure only stops the indicators, and page and isClearList keep their values, so a
        // pending clear still applies to the next successful list response.
        upFinish();
        downFinish();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Same reset as a tab switch, but without the progress indicator.
        page = 1;
        isClearList = true;
        loadDatas(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Sends the current page without clearing, so the results append.
        loadDatas(false);
    }

    private void downFinish() {
        refresh_layout.refreshFinish(0);
    }

    private void upFinish() {
        refresh_layout.loadmoreFinish(0);
    }


    @Override
    public void sureAndCancleAction(int position) {
        // position is the index the row callbacks pass to the dialog: 0 cancel, 1 delete, 2
        // receive. Each maps to request code 1 to 3 and sends the orderSn stored by that callback.
        if (position == 0) {
            // 取消订单
            Request<ModifyVO> request = new ReqBase<>("https://api.shop.example/v1/order/cancel", ModifyVO.class);
            request.add("sn", orderSn);
            request(1, request, this, false, true);
        } else if (position == 1) {
            // 删除订单
            Request<ModifyVO> request = new ReqBase<>("https://api.shop.example/v1/order/delete", ModifyVO.class);
            request.add("sn", orderSn);
            request(2, request, this, false, true);
        } else if (position == 2) {
            // 确认收货
            Request<ModifyVO> request = new ReqBase<>("https://api.shop.example/v1/order/receive", ModifyVO.class);
            request.add("sn", orderSn);
            request(3, request, this, false, true);
        }
    }

    @Override
    public void cancelAction() {

    }

    @Override
    public void sureAction() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerAction in initComponents.
        unregisterReceiver(receiverHandler);
    }


    private class MyReceiverHandler extends ReceiverHandler {
        private Context context;

        public MyReceiverHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void receive(Intent intent) {
            // Any matching broadcast triggers a silent reload from page 1 that replaces the list.
            isClearList = true;
            page = 1;
            loadDatas(false);
        }
    }

    /**
     * Row actions from the adapter: cancel, delete and receive store position and sn before
     * opening the dialog, because the dialog callback only gets the choice index; checkShip and
     * toPay navigate directly.
     */
    MyOrderAdapter.OrderCallBackListener listener = new MyOrderAdapter.OrderCallBackListener() {
        @Override
        public void cancelOrder(MyOrderItem vo, int position) {
            selPosition = position;
            orderSn = vo.getSn();
            cstWarnDialog.showDialogAndSureOrCancel("确认取消订单吗？", 0, null, null, MyOrderActivity.this);
        }

        @Override
        public void delOrder(MyOrderItem vo, int position) {
            selPosition = position;
            orderSn = vo.getSn();
            cstWarnDialog.showDialogAndSureOrCancel("确认删除订单吗？", 1, null, null, MyOrderActivity.this);
        }

        @Override
        public void checkShip(MyOrderItem vo, int position) {
            Intent intent = new Intent(MyOrderActivity.this, WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "物流信息");
            // The logistics page opens in WebActivity with the order sn in the query string.
            bundle.putString("url", "https://api.shop.example/v1/order/logistics?sn=" + vo.getSn());
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void receiveProduct(MyOrderItem vo, int position) {
            selPosition = position;
            orderSn = vo.getSn();
            cstWarnDialog.showDialogAndSureOrCancel("是否确认收货？", 2, null, null, MyOrderActivity.this);
        }

        @Override
        public void toPay(MyOrderItem vo, int position) {
            Intent intent = new Intent(MyOrderActivity.this, AffirmOrderActivity.class);
            Bundle bundle = new Bundle();
            // Payment opens AffirmOrderActivity with motive_type "3" and the order's orderId
            // rather than its sn.
            bundle.putString("motive_type", "3");
            bundle.putString("order_id", vo.getOrderId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
