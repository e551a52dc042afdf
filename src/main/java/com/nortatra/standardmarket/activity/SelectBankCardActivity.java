/*
 * Lists the user's bank cards so one can be picked. loadData posts userBank/list, which is parsed
 * into MyBankCardRsp, and the cards are copied into cardsList behind SelectBankCardAdapter, with
 * the count saved as "cardNum". A tap on a card returns its number and userBankId with result code
 * 100 and closes the screen, while the footer link opens BankCardActivity. A NOTIFI_BANK broadcast
 * reloads the list through MyReceiverHandler, which onDestroy unregisters. footview is inflated in
 * initComponents because initView looks up llAddBankCard inside it.
 */
package com.nortatra.standardmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.adapter.SelectBankCardAdapter;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.MyBankCardRsp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.HttpListener;
import frame.nohttp.JavaBeanRequest;
import frame.receiver.ReceiverHandler;
import frame.refreshframe.PullDownRefreshLayout;
import frame.refreshframe.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class SelectBankCardActivity extends SwipeBaseActivity implements HttpListener, PullDownRefreshLayout.OnRefreshListener, SelectBankCardAdapter.OnCardOnClickListner {

    @BindView(R.id.lv_cards)
    PullableListView lvCards;
    /**
     * Not bound by ButterKnife; it lives in footview and is found in initView.
     */
    LinearLayout llAddBankCard;
    @BindView(R.id.refresh_layout)
    PullDownRefreshLayout refreshLayout;

    private View footview;
    private SelectBankCardAdapter adapter;
    private List<MyBankCardRsp.JsonDataBean> cardsList;

    private MyReceiverHandler receiverHandler;

    @Override
    public void initComponents() {
        receiverHandler = new MyReceiverHandler(this);
        receiverHandler.registerAction(Constant.NOTIFI_BANK);
        cardsList = new ArrayList<>();
        adapter = new SelectBankCardAdapter(this, cardsList, R.layout.item_select_bank_card);
        footview = View.inflate(this, R.layout.footview_select_bankcard, null);

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_select_bank_card);
        ButterKnife.bind(this);
        // OVER_SCROLL_NEVER turns off the list's own overscroll effect.
        lvCards.setOverScrollMode(View.OVER_SCROLL_NEVER);
        llAddBankCard = (LinearLayout) footview.findViewById(R.id.ll_add_bank_card);

    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        adapter.setmOnCardOnClickListner(this);
        llAddBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectBankCardActivity.this, BankCardActivity.class));
            }
        });
    }

    @Override
    public void initData() {
        titleLeftAndCenter("选择银行卡");
        // The footer is added before setAdapter, an order that older Android ListView versions
        // require.
        lvCards.addFooterView(footview);
        lvCards.setAdapter(adapter);
        loadData(true);
    }

    //获取网络数据
    private void loadData(boolean showLoading) {
        Request request = new JavaBeanRequest<>("https://api.shop.example/v1/userBank/list", RequestMethod.POST, MyBankCardRsp.class);
        request.add("userId", SPUtil.getString(this, "userId"));
        // showLoading is true for the first load and false for pull-down and broadcast reloads.
        request(0, request, this,false, showLoading);
    }

    @Override
    public void onSucceed(int what, Response response) {
        if (what == 0) {
            MyBankCardRsp rsp = (MyBankCardRsp) response.get();
            // On success the list is replaced with rsp.jsonData. The saved cardNum is a string, so
            // three cards store "3", and NOTIFI_INFO is broadcast after it is written.
            if (rsp.success) {
                List<MyBankCardRsp.JsonDataBean> userBankList = rsp.jsonData;
                cardsList.clear();
                for (int i = 0; i < userBankList.size(); i++) {
                    cardsList.add(userBankList.get(i));
                }
                adapter.notifyDataSetChanged();
                SPUtil.putString(this, "cardNum", "" + cardsList.size());
                sendBroadcast(new Intent(Constant.NOTIFI_INFO));
            } else {
                ToastUtil.showToast("网络请求失败");
            }
        }


        // refreshFinish(0) runs after every successful response, including the first load, while
        // onFailed passes 1.
        refreshLayout.refreshFinish(0);
    }

    @Override
    public void onFailed(int what, Response response) {
        refreshLayout.refreshFinish(1);


    }

    @Override
    public void onRefresh(PullDownRefreshLayout pullToRefreshLayout) {
        loadData(false);
    }

    @Override
    public void onClick(int position) {

        // The result carries bank_card_num_ as "bankCardNum" and user_bank_id as "userBankId",
        // with result code 100 rather than RESULT_OK.
        Intent resultIntent = new Intent();
        MyBankCardRsp.JsonDataBean userBankListBean = cardsList.get(position);
        resultIntent.putExtra("bankCardNum", userBankListBean.bank_card_num_);
        resultIntent.putExtra("userBankId", userBankListBean.user_bank_id);
        setResult(100, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiverHandler);
    }

    /**
     * Reloads the cards without a loading indicator whenever an intent for the registered
     * NOTIFI_BANK action arrives, and ignores the intent's contents.
     */
    private class MyReceiverHandler extends ReceiverHandler {
        private Context context;

        public MyReceiverHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void receive(Intent intent) {
            loadData(false);
        }
    }
}
