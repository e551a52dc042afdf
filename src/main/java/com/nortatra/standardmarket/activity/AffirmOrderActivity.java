/*
 * Runs the order-confirmation screen. It loads the items to pay for, totals their money and
 * points, and lets the user pick a delivery address and Alipay or WeChat. It then submits the
 * order and starts the chosen payment SDK. Every network call goes through the inherited request
 * method with a "what" code that onSucceed dispatches on: 2 for the item list, 0 for an Alipay
 * submission and 1 for a WeChat one. The list response supplies sn and, on the first non-empty
 * load, a default addressId, and sendPayRequest later sends both. Alipay runs on a worker thread,
 * and its result returns through AliPayHandler to the pay* methods.
 */
package com.nortatra.standardmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.nortatra.standardmarket.NortatraApplication;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.adapter.AffirmOrderAdapter;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.pay.AliPayResult;
import com.nortatra.standardmarket.vo.response.AddressVO;
import com.nortatra.standardmarket.vo.response.AffirmOrderRsp;
import com.nortatra.standardmarket.vo.response.PayRsp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.ToastUtil;
import frame.customviews.WrapListView;
import frame.nohttp.HttpListener;
import frame.nohttp.JavaBeanRequest;
import frame.refreshframe.PullDownRefreshLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *   确认订单
 */

public class AffirmOrderActivity extends SwipeBaseActivity implements
		HttpListener, PullDownRefreshLayout.OnRefreshListener {
	@BindView(R.id.iv_wx) ImageView ivWx;
	@BindView(R.id.iv_alipay)ImageView ivAlipay;
	private WrapListView lv_list;
	@BindView(R.id.rl_address)RelativeLayout rlAddress;
	@BindView(R.id.tv_name) TextView tvName;
	@BindView(R.id.tv_phone)TextView tvPhone;
	@BindView(R.id.tv_address)TextView tvAddress;
	@BindView(R.id.tv_mode)TextView tvMode;
	@BindView(R.id.tv_consume)TextView tvConsume;
	@BindView(R.id.tv_postage)TextView tvPostage;
	@BindView(R.id.tv_total)TextView tvTotal;
	@BindView(R.id.tv_pay)TextView tvPay;

	@BindView(R.id.tv_add_address)
	TextView tv_add_address;//去添加地址按钮
	@BindView(R.id.refresh_layout)
	PullDownRefreshLayout refreshLayout;
	@BindView(R.id.v_address_bg)
	View v_address_bg;

	private ArrayList<AffirmOrderRsp.JsonDataBean> passList;
	private AffirmOrderAdapter adapter;
	private int type = 0;// 支付方式类型，0为支付宝1为微信
 	/**
 	 * Stays true until the first non-empty list response has applied the server's default address.
 	 * After that, refreshes leave the displayed or user-chosen address alone.
 	 */
 	private boolean flag = true;
	private IWXAPI mWxApi;
	/**
	 * Copied from the first item of each non-empty list response, and sent to the submit endpoint
	 * only when non-empty.
	 */
	private String sn;//传递给支付接口的参数
	/**
	 * Created with the activity, so the handler is bound to the main looper. Results posted from
	 * the Alipay worker thread are therefore handled on the UI thread.
	 */
	private AliPayHandler mHandler = new AliPayHandler(this);
	/**
	 * Set either from the server's default address in onSucceed or from SelectAddressActivity in
	 * onActivityResult, and sent unchanged with the pay request.
	 */
	private String addressId;
	private String order_id;// 上个页面传递过来的参数值

	/******************  支付宝返回值 ********************/
	public static final String NETWORK_ERR = "网络错误";
	public static final String UNKNOW_ERR = "未知错误";
	private static final String PAY_OK = "9000";
	private static final String PAY_FAILED = "4000";
	private static final String PAY_CANCLE = "6001";
	private static final String PAY_NET_ERR = "6002";
	private static final String PAY_WAIT_CONFIRM = "8000";

	/**
	 * Maps the Alipay resultStatus string to one of the activity's pay* methods. The SoftReference
	 * keeps a queued message from holding the activity strongly.
	 */
	static class AliPayHandler extends Handler {
		private static final String TAG = "zyx_alipay";

		private SoftReference<AffirmOrderActivity> activitySoftReference;

		public AliPayHandler(AffirmOrderActivity activity) {
			this.activitySoftReference = new SoftReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AffirmOrderActivity activity = activitySoftReference.get();
			// msg.obj is the map returned by PayTask.payV2 in the worker thread started from
			// onSucceed.
			AliPayResult result = new AliPayResult((Map<String,String>)msg.obj);
			String statusCode = result.getResultStatus();
			Log.d(TAG, "statusCode = " + statusCode);
			// PAY_OK means success, PAY_CANCLE means cancelled, PAY_NET_ERR is reported as a
			// network error, and PAY_WAIT_CONFIRM means pending. PAY_FAILED and any unlisted code
			// fall through to UNKNOW_ERR.
			if(statusCode.equals(PAY_OK)) {
				activity.paySuccessed();
			} else if(statusCode.equals(PAY_CANCLE)) {
				activity.payCanceled();
			} else if(statusCode.equals(PAY_NET_ERR)) {
				activity.payFailed(NETWORK_ERR);
			} else if(statusCode.equals(PAY_WAIT_CONFIRM)) {
				activity.payWaitConfirm();
			} else {
				activity.payFailed(UNKNOW_ERR);
			}
		}
	}
	/***************** 支付宝返回值 end ********************/

	public void initComponents() {
		passList = new ArrayList<>();
		// Replaces the field's initial "1" with the intent extra, which is null when the caller
		// did not supply it.
		motive_type =  getIntent().getStringExtra("motive_type");
		order_id = getIntent().getStringExtra("order_id");
		// The adapter shares passList, so onSucceed only has to mutate the list and call
		// notifyDataSetChanged.
		adapter = new AffirmOrderAdapter(this, passList, R.layout.item_affirm);
	}

	public void initView() {
		setContentView(R.layout.act_affirm_order);
		ButterKnife.bind(this);
		lv_list = (WrapListView) findViewById(R.id.lv_list);
	}

	public void initListener() {
		refreshLayout.setOnRefreshListener(this);
	}

	public void initData() {
		// 加载确认订单页面数据
		titleLeftAndCenter("确认订单");

		lv_list.setAdapter(adapter);
		loadData(true);
		// The WeChat API is only used when a WeChat submission response arrives. Registering it
		// after the asynchronous list request has been queued is enough.
		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		mWxApi.registerApp("YOUR_WECHAT_APP_ID");
	}


	/*** 价格展示 */
	private void priceShow() {
		// Sums totalMoney and totalScore across all items. For example, items of 12.5 + 10 points
		// and 3.456 + 5 points give "¥ 15.96 + 积分 15", because 15.956 is rounded by %.2f. Both
		// views show the same string, and postage is not added.
		double totalMoney = 0;
		int totalJiFen = 0;
		for(int i = 0; i < passList.size(); i++) {
			AffirmOrderRsp.JsonDataBean itemVO = passList.get(i);
			totalMoney += itemVO.totalMoney;
			totalJiFen += itemVO.totalScore;
		}
		tvConsume.setText("¥ " + String.format("%.2f", totalMoney) + " + 积分 " + totalJiFen);
		tvTotal.setText("¥ " + String.format("%.2f", totalMoney) + " + 积分 " + totalJiFen);
	}
	private String motive_type = "1";

	/** 系统生成订单
	 * 参数: userId, motive_type, order_id(可选)
	 * */
	private void loadData(boolean showProgress) {
		String url = "https://api.shop.example/v1/order/pay/list";
		JavaBeanRequest<AffirmOrderRsp> request = new JavaBeanRequest<>(url, RequestMethod.POST, AffirmOrderRsp.class);
		request.add("userId", SPUtil.getString(this, "userId"));
		request.add("motive_type", motive_type);
		if(!StringUtil.isEmpty(order_id)) {
			request.add("order_id", order_id);
		}
		// What code 2 routes the response to the list branch of onSucceed.
		request(2, request, this, false, true);
	}

	@OnClick({R.id.rl_address,R.id.iv_alipay,R.id.iv_wx,R.id.tv_pay})
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.rl_address:// 去选择地址
				intent = new Intent();
				intent.putExtra("activityName", "AffirmOrderActivity");
				intent.setClass(this, SelectAddressActivity.class);
				// Request code 0 is the one onActivityResult checks for.
				startActivityForResult(intent, 0);
				break;

			case R.id.iv_alipay:// 选择支付宝

				type = 0;
				ivAlipay.setImageResource(R.drawable.icon_select_pay_true);
				ivWx.setImageResource(R.drawable.icon_select_pay);
				break;

			case R.id.iv_wx:// 选择微信
				type = 1;
				ivAlipay.setImageResource(R.drawable.icon_select_pay);
				ivWx.setImageResource(R.drawable.icon_select_pay_true);
				break;

			case R.id.tv_pay:// 付款
				// Pay is blocked while any of the three address views is blank after trimming.
				// Each failed check shows the same toast and returns before anything is submitted.
				if (StringUtil.isEmpty(tvName.getText().toString().trim())) {
					ToastUtil.showToast("收货地址不能为空");
					return;
				}
				if (StringUtil.isEmpty(tvPhone.getText().toString().trim())) {
					ToastUtil.showToast("收货地址不能为空");
					return;
				}
				if (StringUtil.isEmpty(tvAddress.getText().toString().trim())) {
					ToastUtil.showToast("收货地址不能为空");
					return;
				}
				sendPayRequest();
				break;
		}
	}

	/** 发起支付请求
	 * 	参数: userId, addressId,
	 * type: 0、支付宝/1、微信
	 * sn(可选)
	 * */
	private void sendPayRequest() {
			String url = "https://api.shop.example/v1/order/submit";
			Request<PayRsp> request = new JavaBeanRequest<>(url, RequestMethod.POST, PayRsp.class);
			String userId = SPUtil.getString(this, "userId");
			request.add("userId", userId);
			request.add("addressId", addressId);
			// type is sent as "0" or "1" and is also used as the what code below. The response
			// therefore lands in the Alipay (0) or WeChat (1) branch of onSucceed.
			request.add("type", ""+type);
			if(!StringUtil.isEmpty(sn)) {
				request.add("sn", sn);
			}
			request(type, request, this, false,true );
		}

	/**
	 * 返回选择的地址,并解析
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores results from other requests, cancelled selections and missing data.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
					Bundle bundle = data.getBundleExtra("bundle");

					// The selector returns the address as a Serializable under "addressVO", inside
					// a Bundle stored under the extra "bundle".
					AddressVO addressVO = (AddressVO) bundle.getSerializable("addressVO");
					String name = addressVO.name;

					// A null name would otherwise be concatenated as the text "null".
					if(StringUtil.isEmpty(name)){
						name = "";
					}
					tv_add_address.setVisibility(View.GONE);

					tvName.setText("收货人：" + name);
					tvPhone.setText(addressVO.phone);
					// Area, street and detail address are joined with no separators.
					tvAddress.setText( addressVO.area + addressVO.street + addressVO.address);
					tvAddress.setVisibility(View.VISIBLE);

					addressId = addressVO.id;

					v_address_bg.setBackgroundResource(R.drawable.icon_have_address);
		}
	}

	@Override
	public void onSucceed(int what, Response response) {
		if (what == 2) {
			AffirmOrderRsp rsp = (AffirmOrderRsp) response.get();
			if (rsp.success) {
				List<AffirmOrderRsp.JsonDataBean> jsonData = rsp.jsonData;
				// The list is cleared before refilling, so a pull-to-refresh replaces the items
				// rather than appending to them.
				passList.clear();
				if(jsonData == null || jsonData.size() == 0)
				{
					adapter.notifyDataSetChanged();
					priceShow();
					v_address_bg.setBackgroundResource(R.drawable.icon_no_address);
				} else {
					for(int i = 0 ; i < jsonData.size() ; i++){
						passList.add(jsonData.get(i));
					}
					adapter.notifyDataSetChanged();
					priceShow();
					// Only the first item's sn is kept for the pay request.
					sn = jsonData.get(0).sn;
					if (flag) {
						AffirmOrderRsp.JsonDataBean.AddressBean address = jsonData.get(0).address;
						// The server's address is applied only when it exists and its receiveName,
						// addressName and phone are all non-empty. Otherwise the add-address
						// prompt is shown instead.
						if(null != address &&
								!StringUtil.isEmpty(address.receiveName) &&
								!StringUtil.isEmpty(address.addressName) &&
								!StringUtil.isEmpty(address.phone))
						{
							tv_add_address.setVisibility(View.GONE);
							tvName.setText("收货人：" + address.receiveName);
							tvPhone.setText(address.phone);
							tvAddress.setText( "" + address.addressName);
							tvAddress.setVisibility(View.VISIBLE);
							addressId = address.addressId;
							v_address_bg.setBackgroundResource(R.drawable.icon_have_address);
						}else{
							tv_add_address.setVisibility(View.VISIBLE);
						}
						flag = false;
					}
				}
			}
		}else if (what == 0) {// 支付宝支付
			// The cart-change broadcast is sent for every submission response, before success is
			// checked.
			sendBroadcast(new Intent(Constant.NOTIFI_SHOPCAR));
			PayRsp alipay = (PayRsp) response.get();
			if (alipay.success) {
				PayRsp.JsonDataBean jsonData = alipay.jsonData;
				if(jsonData != null && !StringUtil.isEmpty(jsonData.paySn)){
					final String alipay_parameters = jsonData.paySn;
					// payV2 blocks until the Alipay flow ends, so it runs off the UI thread and
					// hands its result map to mHandler.
					new Thread() {
						@Override
						public void run() {
							super.run();
							PayTask task = new PayTask(AffirmOrderActivity.this);
							Map<String, String> result = task.payV2(alipay_parameters, true);
							Message msg = mHandler.obtainMessage();
							// AliPayHandler does not read msg.what; only msg.obj matters.
							msg.what = 1;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
			} else {
				if(!StringUtil.isEmpty(alipay.msg))
				ToastUtil.showToast(alipay.msg );
			}
 		}else if(what == 1){// 微信支付
			sendBroadcast(new Intent(Constant.NOTIFI_SHOPCAR));
			PayRsp wx = (PayRsp) response.get();
			PayRsp.JsonDataBean jsonData = wx.jsonData;
			// Unlike the Alipay branch, no success flag is checked here. The request is built
			// whenever wechatMap is present.
			if (jsonData != null && jsonData.wechatMap != null) {
				if(mWxApi != null){
					PayRsp.JsonDataBean.WxPayRsp wechatMap = jsonData.wechatMap;
					PayReq req = new PayReq();
					try {
						req.appId = wechatMap.appid;
						req.partnerId = wechatMap.partnerid;
						req.prepayId = wechatMap.prepayid;
						req.nonceStr = wechatMap.noncestr;
						req.timeStamp = wechatMap.timestamp;
						req.packageValue = wechatMap.packageX;
						req.sign = wechatMap.sign;
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Hands the signed request to the WeChat app. No payment result is handled in
					// this class.
					mWxApi.sendReq(req);
					Log.d("zyx_weixin", "发起微信支付申请");
				}
			}
		}
		// Reached after every branch, so the pull-down spinner stops on any successful response.
		// onFailed passes 1 instead of 0.
		refreshLayout.refreshFinish(0);
	}

	@Override
	public void onFailed(int what, Response response) {
		refreshLayout.refreshFinish(1);
	}

	@Override
	public void onRefresh(PullDownRefreshLayout pullToRefreshLayout) {
		// A pull refresh reloads the item list. Because flag is already false, the chosen address
		// is kept.
		loadData(false);
	}
	/***********************************  支付宝interface ***************************************/

	private void payWaitConfirm() {
		ToastUtil.showToast(NortatraApplication.myApplication, "交易待确认");
	}

	/**
	 * Sends the user to MyOrderActivity with flag "0", notifies the cart, and closes this screen.
	 */
	private void payCanceled() {
		ToastUtil.showToast(NortatraApplication.myApplication, "已取消支付");
		Intent intent = new Intent();
		intent.setClass(this, MyOrderActivity.class);
		intent.putExtra("flag", "0");
		startActivity(intent);
		sendBroadcast(new Intent(Constant.NOTIFI_SHOPCAR));
		finish();
	}

	/**
	 * Opens TiXianResultActivity with showType true; this activity is not finished here.
	 */
	private void paySuccessed() {
		ToastUtil.showToast(NortatraApplication.myApplication, "支付成功");
		Intent intent = new Intent(this, TiXianResultActivity.class);
		intent.putExtra("showType", true);
		startActivity(intent);
	}

	private void payFailed(String error) {
		ToastUtil.showToast(NortatraApplication.myApplication, "支付错误 : " + error);
	}

}
