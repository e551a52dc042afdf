/*
 * Shows the signed-in user's bank cards in a pull-to-refresh list; a long press opens a bottom
 * popup to edit or delete the pressed card. Setup fields are split over initComponents (receiver,
 * popup, list, adapter, dialog), initView (Butter Knife binding) and initListener, which needs
 * objects from both of the other two. The list request (what 0) and the delete request (what 1)
 * both come back in onSucceed. On a successful reply that method updates the list, stores the card
 * count under "cardNum" and broadcasts NOTIFI_INFO. The field clickPosition carries the pressed
 * row from longClick to the edit and delete actions.
 */
package com.nortatra.standardmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.adapter.NullAdapter;
import com.nortatra.standardmarket.adapter.SelectCardAdapter;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.DeleteBankCardRsp;
import com.nortatra.standardmarket.vo.response.MyBankCardRsp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.customviews.CstWarnDialog;
import frame.customviews.ToastUtil;
import frame.nohttp.HttpListener;
import frame.nohttp.JavaBeanRequest;
import frame.receiver.ReceiverHandler;
import frame.refreshframe.PullDownRefreshLayout;
import frame.refreshframe.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡页面
 */
public class SelectCardActivity extends SwipeBaseActivity implements SelectCardAdapter.OnCardOnLongClickListner, CstWarnDialog.DialogAction, View.OnClickListener,
        HttpListener, PullDownRefreshLayout.OnRefreshListener {
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.lv_cards)
    PullableListView lvCards;
    private View pop_edit_card;
    private PopupWindow popEdit;

    private List<MyBankCardRsp.JsonDataBean> cardsList;
    private SelectCardAdapter adapter;
    /**
     * Stays -1 until the first long press, and is not reset after a delete; edit and delete always
     * act on the row last long-pressed.
     */
    private int clickPosition = -1;
    private CstWarnDialog cstWarnDialog;
    @BindView(R.id.refresh_layout)
    PullDownRefreshLayout refresh_layout;
    private MyReceiverHandler receiverHandler;

    @Override
    public void initComponents() {
        // The receiver listens for NOTIFI_BANK and reloads the list when it arrives; onDestroy
        // unregisters it.
        receiverHandler = new MyReceiverHandler(this);
        receiverHandler.registerAction(Constant.NOTIFI_BANK);
        pop_edit_card = View.inflate(this, R.layout.pop_edit_card, null);
        popEdit = getPopupWindow(pop_edit_card);
        cardsList = new ArrayList<>();
        // The adapter holds the same list object as cardsList, so changing cardsList in place and
        // then calling notifyDataSetChanged redraws the rows.
        adapter = new SelectCardAdapter(this, cardsList, R.layout.item_select_card);
        cstWarnDialog = new CstWarnDialog(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_select_card);
        ButterKnife.bind(this);
    }

    @Override
    public void initListener() {
        adapter.setOnCardOnLongClick(this);
        // rl_pop is the popup's root view, so a tap outside the menu buttons closes it the same
        // way cancel does.
        pop_edit_card.findViewById(R.id.rl_pop).setOnClickListener(this);
        pop_edit_card.findViewById(R.id.tv_edit).setOnClickListener(this);
        pop_edit_card.findViewById(R.id.tv_delete).setOnClickListener(this);
        pop_edit_card.findViewById(R.id.tv_cancle).setOnClickListener(this);

        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_new);
        iv_right.setOnClickListener(this);
        titleLeftAndCenter("\u6211\u7684\u94f6\u884c\u5361");
        lvCards.setAdapter(adapter);
        // The first load passes true as the last argument of request; pull-to-refresh and
        // broadcast reloads pass false.
        loadData(true);

    }

    /**
     * 获取我的银行卡列表
     */
    private void loadData(boolean isShow) {
        Request<MyBankCardRsp> request = new JavaBeanRequest<MyBankCardRsp>(HttpAddress.USERBANK_LIST, RequestMethod.POST, MyBankCardRsp.class);
        request.add("userId", SPUtil.getString(this, "userId"));
        // Request code 0 is how onSucceed tells a list reply apart from a delete reply (code 1).
        request(0, request, this, false, isShow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                startActivity(new Intent(this, BankCardActivity.class));
                break;
            case R.id.tv_edit:
                //修改银行卡
                popEdit.dismiss();
                Intent intent = new Intent(this, BankCardActivity.class);
                Bundle bundle = new Bundle();
                // Reads the card at the position stored by longClick and passes it, serialized, to
                // BankCardActivity under the key "vo".
                MyBankCardRsp.JsonDataBean vo = cardsList.get(clickPosition);
                bundle.putSerializable("vo", vo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_delete:
                // The dialog is given clickPosition, but sureAndCancleAction reads the field again
                // rather than its parameter.
                cstWarnDialog.showDialogAndSureOrCancel("\u60a8\u786e\u8ba4\u8981\u5220\u9664\u5f53\u524d\u94f6\u884c\u5361\u5417\uff1f", clickPosition, null, null, this);
                popEdit.dismiss();
                break;
            case R.id.rl_pop:
            case R.id.tv_cancle:
                popEdit.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void longClick(int position) {
        //弹出银行卡操作菜单
        this.clickPosition = position;
        popEdit.showAtLocation(lvCards, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onSucceed(int what, Response response) {
        if (what == 0) {
            MyBankCardRsp myBankCardRsp = (MyBankCardRsp) response.get();
            if (myBankCardRsp.success) {
                List<MyBankCardRsp.JsonDataBean> userBankList = myBankCardRsp.jsonData;
                cardsList.clear();
                // Copies into the existing list instead of assigning a new one, so the adapter
                // keeps seeing the same object.
                for (int i = 0; i < userBankList.size(); i++) {
                    cardsList.add(userBankList.get(i));
                }
                // When the list is empty, the real adapter is swapped for a NullAdapter with one
                // item (2) that shows item_null_view; onRefresh and the receiver put the real
                // adapter back before reloading.
                if (cardsList == null || cardsList.size() == 0) {
                    List<Integer> list = new ArrayList<>();
                    list.add(2);
                    lvCards.setAdapter(new NullAdapter(this, list, R.layout.item_null_view));
                } else {
                    adapter.notifyDataSetChanged();
                }
                // The count is stored as text, and the delete branch below parses and lowers it.
                SPUtil.putString(this, "cardNum", cardsList.size() + "");
                // SettingsActivity listens for this action and reloads the user's name and avatar.
                Intent intent = new Intent(Constant.NOTIFI_INFO);
                sendBroadcast(intent);
            } else {
                ToastUtil.showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
            }
        } else if (what == 1) {
            final DeleteBankCardRsp deleteBankCardRsp = (DeleteBankCardRsp) response.get();
            if (deleteBankCardRsp != null) {
                if (deleteBankCardRsp.success) {
                    //清理本地卡信息
                    cardsList.remove(clickPosition);
                    if (cardsList.size() == 0) {
                        List<Integer> list = new ArrayList<>();
                        list.add(2);
                        lvCards.setAdapter(new NullAdapter(this, list, R.layout.item_null_view));
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    String cardNum = SPUtil.getString(this, "cardNum");
                    // Depends on "cardNum" having been written by an earlier list load.
                    int i = Integer.parseInt(cardNum);
                    SPUtil.putString(this, "cardNum", (i - 1) + "");
                    Intent intent = new Intent(Constant.NOTIFI_INFO);
                    sendBroadcast(intent);
                } else {
                    ToastUtil.showToast(deleteBankCardRsp.msg);
                }
            } else {
                ToastUtil.showToast("\u5220\u9664\u94f6\u884c\u5361\u5931\u8d25");
            }
        }
        // Every success reply, including one with success false, ends the refresh with state 0;
        // onFailed ends it with 1.
        refresh_layout.refreshFinish(0);
    }

    @Override
    public void onFailed(int what, Response response) {
        refresh_layout.refreshFinish(1);
    }

    @Override
    public void onRefresh(PullDownRefreshLayout pullToRefreshLayout) {
        // Restores the real adapter in case the empty-state adapter replaced it, so the rows show
        // again once the reply arrives.
        lvCards.setAdapter(adapter);
        loadData(false);
    }

    @Override
    public void sureAndCancleAction(int position) {
        //发送删除银行卡网络请求
        Request<DeleteBankCardRsp> request = new JavaBeanRequest<DeleteBankCardRsp>(HttpAddress.USERBANK_DELETE, RequestMethod.POST, DeleteBankCardRsp.class);
        request.add("userId", SPUtil.getString(this, "userId"));
        // The card id comes from clickPosition, the same row that onSucceed later removes.
        request.add("user_bank_id", cardsList.get(clickPosition).user_bank_id);
        request(1, request, this, false, true);
    }

    @Override
    public void cancelAction() {

    }

    @Override
    public void sureAction() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initComponents.
        unregisterReceiver(receiverHandler);
    }

    /**
     * Each NOTIFI_BANK broadcast reattaches the real adapter and reloads the list silently.
     */
    private class MyReceiverHandler extends ReceiverHandler {
        private Context context;

        public MyReceiverHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void receive(Intent intent) {
            lvCards.setAdapter(adapter);
            loadData(false);
        }
    }
}
