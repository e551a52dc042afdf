/*
 * Shows one order fetched by its order number. initComponents reads the number from the launching
 * intent, initData sends the detail request, and onSucceed parses the reply into vo and hands it
 * to updateView, which fills the fixed fields and rebuilds one row per item in layoutAdd. A
 * pull-down refresh resends the same request, and a failed load triggers one automatic resend.
 * Tapping the phone field opens a confirmation dialog whose confirm callback starts a call, and
 * tapping the copy field puts the order number on the clipboard. Views are bound by ButterKnife in
 * initView, so they must not be touched before it runs.
 */
package com.nortatra.standardmarket.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.OrderDetailVO;
import com.nortatra.standardmarket.vo.response.ProductAttributeVO;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.StringUtil;
import frame.customviews.CstWarnDialog;
import frame.customviews.ToastUtil;
import frame.customviews.cstview.MyImageView;
import frame.customviews.cstview.MyTextView;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;
import frame.refreshframe.PullDownRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderDetailActivity extends SwipeBaseActivity implements HttpListener, CstWarnDialog.DialogAction, PullDownRefreshLayout.OnRefreshListener {

    /**
     * Order number sent as the "sn" parameter on every load; it is set once in initComponents and
     * not changed afterwards.
     */
    private String orderSn;
    @BindView(R.id.tv_shop_name)
    MyTextView tvShopName;
    @BindView(R.id.tv_status)
    MyTextView tvStatus;
    @BindView(R.id.layout_add)
    LinearLayout layoutAdd;
    @BindView(R.id.tv_total_price)
    MyTextView tvTotalPrice;
    @BindView(R.id.tv_freight)
    MyTextView tvFreight;
    @BindView(R.id.tv_address)
    MyTextView tvAddress;
    @BindView(R.id.tv_score)
    MyTextView tvScore;
    @BindView(R.id.tv_money)
    MyTextView tvMoney;
    @BindView(R.id.tv_tel)
    MyTextView tvTel;
    @BindView(R.id.tv_number)
    MyTextView tvNumber;
    @BindView(R.id.tv_copy)
    MyTextView tvCopy;
    @BindView(R.id.tv_jy_number)
    MyTextView tvJyNumber;
    @BindView(R.id.tv_createDate)
    MyTextView tvCreateDate;
    @BindView(R.id.tv_payDate)
    MyTextView tvPayDate;
    @BindView(R.id.tv_successDate)
    MyTextView tvSuccessDate;
    private PullDownRefreshLayout refresh_layout;

    private LayoutInflater inflater;
    private CstWarnDialog cstWarnDialog;


    /**
     * Last successfully parsed order; it stays null until the first accepted reply, and a later
     * rejected reply leaves the previous value and screen in place.
     */
    private OrderDetailVO vo;
    /** A failed load is retried once; after that the user pulls down to reload. */
    private boolean retried;


    @Override
    public void initComponents() {
        inflater = LayoutInflater.from(this);
        cstWarnDialog = new CstWarnDialog(this);
        // A missing "id" extra leaves orderSn as an empty string rather than null, so the "sn"
        // parameter is always added.
        if (getIntent().getStringExtra("id") != null) {
            orderSn = getIntent().getStringExtra("id");
        } else {
            orderSn = "";
        }

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_orderdetail);
        ButterKnife.bind(this);
        refresh_layout = (PullDownRefreshLayout) findViewById(R.id.refresh_layout);
        titleLeftAndCenter("订单详情");
    }

    @Override
    public void initListener() {
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        loadDatas(true);
    }

    /**
     * isloading is passed through to the base request helper: the first load passes true, while
     * refreshes and the automatic retry pass false. The what value 0 is the key that onSucceed
     * switches on.
     */
    private void loadDatas(boolean isloading) {
        Request<JSONObject> request = new FastJsonRequest(HttpAddress.ORDER_DETAIL);
        request.add("sn", orderSn);
        request(0, request, this, false, isloading);
    }


    private void updateView() {
        tvShopName.setMyText(vo.getBusiness());//店家名称
        // Status text comes from the pair (ship status, order status): 0/0 is awaiting payment,
        // 0/1 awaiting shipment, 1/1 awaiting receipt and 2/1 completed; any other pair leaves the
        // text as it was.
        if (vo.getShipStatus() == 0 && vo.getOrderStatus() == 0) {
            tvStatus.setMyText("待付款");
        } else if (vo.getShipStatus() == 0 && vo.getOrderStatus() == 1) {
            tvStatus.setMyText("待发货");
        } else if (vo.getShipStatus() == 1 && vo.getOrderStatus() == 1) {
            tvStatus.setMyText("待收货");
        } else if (vo.getShipStatus() == 2 && vo.getOrderStatus() == 1) {
            tvStatus.setMyText("已完成");
        }
        double price = 0;
        int score = 0;
        // Rows from an earlier load are cleared first so a refresh does not append a second copy
        // of every item.
        if (layoutAdd.getChildCount() > 0) {//移除动态添加的view
            layoutAdd.removeAllViews();
        }
        //订单列表
        if (vo.getItemList() != null) {
            // Totals are summed over non-null items as unit value times quantity. For example,
            // price 12.5 with quantity "2" adds 25.00, and score 10 adds 20. Quantity is a string,
            // so a non-numeric value makes Integer.parseInt throw NumberFormatException out of
            // updateView.
            for (ProductAttributeVO pvo : vo.getItemList()) {
                if (pvo != null) {
                    //金额
                    price += (pvo.getPrice() * Integer.parseInt(pvo.getQuantity()));
                    //积分
                    score += (pvo.getScore() * Integer.parseInt(pvo.getQuantity()));
                    View view = inflater.inflate(R.layout.item_orderdetail, null);
                    MyImageView iv_pic = (MyImageView) view.findViewById(R.id.iv_pic);
                    MyTextView tv_title = (MyTextView) view.findViewById(R.id.tv_title);
                    MyTextView tv_portify = (MyTextView) view.findViewById(R.id.tv_portify);
                    MyTextView tv_price = (MyTextView) view.findViewById(R.id.tv_price);
                    MyTextView tv_score = (MyTextView) view.findViewById(R.id.tv_score);
                    MyTextView tv_count = (MyTextView) view.findViewById(R.id.tv_count);
                    iv_pic.setImageUrl(this, pvo.getThumbnail(), R.drawable.home_product_on);
                    tv_title.setMyText(pvo.getName());
                    tv_portify.setMyText(pvo.getFullName());
                    tv_price.setMyText("¥" + String.format("%.2f", pvo.getPrice()));
                    // Each row is freshly inflated, so when the item score is zero or less the
                    // score label keeps its layout default.
                    if (pvo.getScore() > 0) {
                        tv_score.setMyText("+积分" + pvo.getScore());
                    }
                    tv_count.setMyText(pvo.getQuantity());
                    layoutAdd.addView(view);
                }
            }
        }
        // Both the total line and the paid line show the item sum alone; the fee appears on its
        // own line and is not added in.
        tvTotalPrice.setMyText("¥" + String.format("%.2f", price));//总计
        tvFreight.setMyText("¥" + String.format("%.2f", vo.getFee()));//运费
        tvAddress.setMyText(vo.getAddress());//地址
        tvScore.setMyText(score + "");//积分
        tvMoney.setMyText("¥" + String.format("%.2f", price));//实付款
        //订单信息
        tvNumber.setMyText(vo.getSn());//订单编号
        tvJyNumber.setMyText(vo.getPaySn());//交易号
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The creation time is read as milliseconds since the epoch and formatted in the device's
        // default time zone; for example, 0 becomes 1970-01-01 00:00:00 under UTC.
        String time = sdf.format(new Date(vo.getCreatTime()));
        tvCreateDate.setMyText(time);//创建时间
    }

    /**
     * 拨打电话
     */
    private void callPhone(String tel) {
        // The dialog reports the user's choice back through this activity's DialogAction methods,
        // and the call itself is started in sureAndCancleAction.
        cstWarnDialog.showDialogAndSureOrCancel("拨打售后电话" + tel + "?", 1, null, null, this);
    }

    /**
     * 复制订单编号
     */
    private void copyValue(String msg) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(msg);
        ToastUtil.showToast(this, "订单编号已复制到剪切板");
    }

    @OnClick({R.id.tv_tel, R.id.tv_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_tel://联系电话
                callPhone("");
                break;
            case R.id.tv_copy://复制
                // Before the first accepted load vo is null, so a copy tap does nothing.
                if (vo != null) {
                    //订单编号
                    copyValue(vo.getSn());
                }
                break;
        }
    }

    @Override
    public void onSucceed(int what, Response response) {
        // The refresh indicator is stopped before any check, so it also ends when the reply is
        // rejected below.
        downFinish();
        if (response == null || response.get() == null) {
            return;
        }
        switch (what) {
            case 0:
                JSONObject jsonObject = (JSONObject) response.get();
                // A reply is used only when its code equals the success constant and jsonData is a
                // JSON object; otherwise it is dropped silently and the screen keeps its current
                // contents.
                if (jsonObject == null || StringUtil.isEmpty(jsonObject.getString("code")) || !jsonObject.getString("code").equals(Constant.CODE_SUCCESS) || jsonObject.get("jsonData") == null || !(jsonObject.get("jsonData") instanceof JSONObject)) {
                    return;
                }
                // jsonData is turned back into text and parsed again to map it onto OrderDetailVO.
                vo = JSON.parseObject(jsonObject.get("jsonData").toString(), OrderDetailVO.class);
                if (vo != null) {
                    updateView();
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        downFinish();
        // retried is never cleared, so only the first failure in the activity's life gets an
        // automatic resend; later failures, including those from refreshes, just stop the
        // indicator.
        if (!retried) {
            retried = true;
            loadDatas(false);
        }
    }

    @Override
    public void sureAndCancleAction(int position) {
        //通过Intent拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "4000000000");
        intent.setData(data);

        // Without the CALL_PHONE permission the method returns without starting the call or asking
        // for the permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        startActivity(intent);
    }

    @Override
    public void cancelAction() {
    }

    @Override
    public void sureAction() {

    }


    @Override
    public void onRefresh(PullDownRefreshLayout pullToRefreshLayout) {
        // A pull-down reload passes false for isloading, unlike the first load from initData.
        loadDatas(false);
    }

    private void downFinish() {
        refresh_layout.refreshFinish(0);
    }
}
