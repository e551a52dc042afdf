/*
 * Shows the user's profile page: avatar, name, bank card number, member level, unread-message
 * badge and app version. Most of these values are read from SPUtil preferences under keys such as
 * "userId", "head" and "user_level". initData fills the views once initView has bound the layout.
 * A broadcast receiver registered in initComponents repaints them on NOTIFI_INFO and, on
 * UPDATE_LEVEL, posts a user request whose reply rewrites the stored level. Taps go through
 * onClick, which sends users with no stored userId to LoginActivity and others to the matching
 * screen, while onSucceed tells the two server replies apart by their what code.
 */
package com.nortatra.standardmarket.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.MainActivity;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.AnnouncementActivity;
import com.nortatra.standardmarket.activity.EditInfoActivity;
import com.nortatra.standardmarket.activity.MyEarningsActivity;
import com.nortatra.standardmarket.activity.MyMeneyPackageActivity;
import com.nortatra.standardmarket.activity.MyOrderActivity;
import com.nortatra.standardmarket.activity.MyTwoCodeActivity;
import com.nortatra.standardmarket.activity.SelectCardActivity;
import com.nortatra.standardmarket.activity.SettingsActivity;
import com.nortatra.standardmarket.activity.SuggestActivity;
import com.nortatra.standardmarket.activity.VipLevelActivity;
import com.nortatra.standardmarket.activity.VipManagerActivity;
import com.nortatra.standardmarket.activity.WithdrawMoneyActivity;
import com.nortatra.standardmarket.activity.assist.LoginActivity;
import com.nortatra.standardmarket.activity.assist.NameVertifySuccessActivity;
import com.nortatra.standardmarket.activity.assist.RealNameVertifyActivity;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.vo.request.ReqBase;
import com.nortatra.standardmarket.vo.response.RealNameVertifyRsp;
import com.nortatra.standardmarket.vo.response.UserVO;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.PhoneAndApkInfoUtil;
import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.commonutils.VersionUpdateUtil;
import frame.customviews.CircleImageView;
import frame.customviews.ToastUtil;
import frame.customviews.cstview.MyTextView;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;

/**
 * Implements HttpListener so checkVertifyStatus and loginPost can pass this fragment as the target
 * for their replies, and View.OnClickListener to match the ButterKnife-bound onClick.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener, HttpListener {
	@BindView(R.id.iv_head)
	CircleImageView iv_head; // 头像
	@BindView(R.id.tv_login)
	TextView tv_login; // 登陆
	@BindView(R.id.iv_setting)
	ImageView iv_setting; // 设置
	@BindView(R.id.ll_name_vertify)
	LinearLayout ll_name_vertify; // 实名验证
	@BindView(R.id.tv_user_name)
	MyTextView tv_user_name; // 用户名称
	@BindView(R.id.tv_member)
	TextView tv_member; // 会员等级
	@BindView(R.id.ll_order)
	LinearLayout llOrder; // 我的订单
	/**
	 * Badge for the stored "read_message" count; hidden when the count is 0, and reset when the
	 * message center is tapped.
	 */
	@BindView(R.id.tv_message)
	TextView tv_message; // 消息提示
	@BindView(R.id.tv_person_1)
	TextView tv_person_1; // 待付款
	@BindView(R.id.tv_person_2)
	TextView tv_person_2; // 待发货
	@BindView(R.id.tv_person_3)
	TextView tv_person_3; // 待收货
	@BindView(R.id.tv_person_4)
	TextView tv_person_4; // 已送达
	@BindView(R.id.ll_my_money_package)
	LinearLayout llMyMoneyPackage; // 我的钱包
	@BindView(R.id.ll_my_butie)
	LinearLayout llMyButie; // 我的补贴
	@BindView(R.id.ll_my_bank_card)
	LinearLayout llMyBankCard; // 我的银行卡
	@BindView(R.id.tv_bank_card_num)
	TextView tvBankCardNum; // 我的银行卡号
	/**
	 * Shown only when the stored or refreshed user level is non-empty and not "0".
	 */
	@BindView(R.id.ll_my_two_code)
	LinearLayout llMyTwoCode; // 我的二维码
	@BindView(R.id.layout_vip_manager)
	LinearLayout layout_vip_manager; // 会员管理
	@BindView(R.id.layout_tixian)
	LinearLayout layout_tixian; // 提现
	@BindView(R.id.ll_help)
	LinearLayout llHelp; // 问题反馈
	@BindView(R.id.ll_about)
	LinearLayout ll_about; // 消息中心
	@BindView(R.id.ll_current_version)
	LinearLayout llCurrentVersion; // 版本号
	@BindView(R.id.tv_version)
	TextView tv_version; // 版本
	/**
	 * Returned by ButterKnife.bind in initView and released in onDestroyView; the bound view
	 * fields must not be touched after that.
	 */
	Unbinder unbinder;

	/**
	 * Runs on the main thread for the two actions registered in initComponents: NOTIFI_INFO
	 * repaints the views from preferences, and the other action, UPDATE_LEVEL, refreshes the level
	 * from the server.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.NOTIFI_INFO)) {
				// Unlike initData, this path has no fallback to "head_img" when "head" is empty;
				// it shows the bundled default icon instead.
				String head = SPUtil.getString(activity, "head");
				if (!StringUtil.isEmpty(head)) {
					Glide.with(activity).load(head).error(R.drawable.icon_head_defult).into(iv_head);
				} else {
					Glide.with(activity).load(R.drawable.icon_head_defult).into(iv_head);

				}
				String username = SPUtil.getString(activity, "username");
				if (!StringUtil.isEmpty(username)) {
					tv_user_name.setVisibility(View.VISIBLE);
					tv_user_name.setMyText(username);
				} else {
					tv_user_name.setVisibility(View.GONE);
				}
				String cardNum = SPUtil.getString(activity, "cardNum");
				if (!StringUtil.isEmpty(cardNum)) {
					tvBankCardNum.setVisibility(View.VISIBLE);
					tvBankCardNum.setText(cardNum);
				} else {
					tvBankCardNum.setVisibility(View.GONE);
				}
				// A missing key counts as 0, which hides the badge; a stored count of 3 shows the
				// text "3".
				int read_message=SPUtil.getInt(context,"read_message",0);
				if(read_message==0){
					tv_message.setVisibility(View.GONE);
				}else{
					tv_message.setVisibility(View.VISIBLE);
					tv_message.setText(""+read_message);
				}
				String user_level = SPUtil.getString(activity, "user_level");
				if (!StringUtil.isEmpty(user_level)) {
					// Level "0" hides the QR-code row but still shows "0会员"; level "2" shows the
					// row and "2会员". A missing level is treated like "0".
					if ("0".equals(user_level)) {
						llMyTwoCode.setVisibility(View.GONE);
					} else {
						llMyTwoCode.setVisibility(View.VISIBLE);
					}
					tv_member.setText(user_level + "会员");
					// setCompoundDrawables draws the icon at its current bounds, so the bounds are
					// set to the drawable's minimum size first or the icon would not appear.
					Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_level);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_member.setCompoundDrawables(drawable, null, null, null);
				} else {
					llMyTwoCode.setVisibility(View.GONE);
					tv_member.setText("0会员");
					Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_level);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_member.setCompoundDrawables(drawable, null, null, null);
				}
			} else {
				// Given the filter, only UPDATE_LEVEL reaches this branch; the reply comes back to
				// onSucceed with what 1.
				loginPost();
			}

		}
	};

	@Override
	public void initComponents() {
		// Both actions share one receiver, which tells them apart by the action string.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.NOTIFI_INFO);
		filter.addAction(Constant.UPDATE_LEVEL);
		// initComponents runs with each new view, so this is removed in onDestroyView, before the
		// views are unbound.
		activity.registerReceiver(mBroadcastReceiver, filter);

	}

	@Override
	public View initView(View view) {
		// The view argument is ignored: the layout is inflated without a parent and bound here, so
		// initData, the receiver and onClick all depend on this having run first.
		view = LayoutInflater.from(activity).inflate(R.layout.frag_personal, null);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		// The version label is set for everyone; the other views are filled only when a userId is
		// stored, which is the login test used throughout this class.
		tv_version.setText("V" + PhoneAndApkInfoUtil.getVersionName(activity));
		if (!StringUtil.isEmpty(SPUtil.getString(activity, "userId"))) {
			String head = SPUtil.getString(activity, "head");
			tv_login.setVisibility(View.GONE);
			// Avatar source order is "head", then "head_img", then the bundled default; Glide's
			// error image covers a URL that fails to load.
			if (!StringUtil.isEmpty(head)) {
				Glide.with(activity).load(head).error(R.drawable.icon_head_defult).into(iv_head);
			} else {
				String head_img = SPUtil.getString(activity, "head_img");
				if (!StringUtil.isEmpty(head_img)) {
					Glide.with(activity).load(head_img).error(R.drawable.icon_head_defult).into(iv_head);
				} else {
					Glide.with(activity).load(R.drawable.icon_head_defult).into(iv_head);
				}
			}
			String username = SPUtil.getString(activity, "username");
			if (!StringUtil.isEmpty(username)) {
				tv_user_name.setVisibility(View.VISIBLE);
				tv_user_name.setMyText(username);
			} else {
				tv_user_name.setVisibility(View.GONE);
			}
			String cardNum = SPUtil.getString(activity, "cardNum");
			if (!StringUtil.isEmpty(cardNum)) {
				tvBankCardNum.setVisibility(View.VISIBLE);
				tvBankCardNum.setText(cardNum);
			} else {
				tvBankCardNum.setVisibility(View.GONE);
			}
			String user_level = SPUtil.getString(activity, "user_level");
			if (!StringUtil.isEmpty(user_level)) {
				if ("0".equals(user_level)) {
					llMyTwoCode.setVisibility(View.GONE);
				} else {
					llMyTwoCode.setVisibility(View.VISIBLE);
				}
				tv_member.setText(user_level + "会员");
				Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_level);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_member.setCompoundDrawables(drawable, null, null, null);
			} else {
				llMyTwoCode.setVisibility(View.GONE);
				tv_member.setText("0会员");
				Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_level);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_member.setCompoundDrawables(drawable, null, null, null);
			}
			// Same badge rule as the receiver: 0 hides it, and any other count is shown as text.
			int read_message=SPUtil.getInt(activity,"read_message",0);
			if(read_message==0){
				tv_message.setVisibility(View.GONE);
			}else{
				tv_message.setVisibility(View.VISIBLE);
				tv_message.setText(""+read_message);
			}
		} else {
			// When logged out, only the login prompt is made visible; the other views keep
			// whatever the layout defines.
			tv_login.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		// The receiver is unregistered before super and unbind, matching the registration made for
		// this view in initComponents.
		activity.unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
		unbinder.unbind();
	}

	@OnClick({ R.id.iv_head, R.id.ll_order, R.id.tv_person_1, R.id.tv_person_2, R.id.tv_person_3, R.id.tv_person_4,
			R.id.ll_my_money_package, R.id.ll_my_butie, R.id.ll_name_vertify, R.id.ll_my_bank_card, R.id.ll_my_two_code, R.id.ll_about,
			R.id.tv_member, R.id.layout_vip_manager, R.id.layout_tixian, R.id.ll_help, R.id.iv_setting, R.id.ll_current_version })
	@Override
	public void onClick(View v) {
		// Worked out once per tap from the stored userId; each case below checks it and sends the
		// user to LoginActivity when it is false.
		boolean isLogin = false;
		if (!StringUtil.isEmpty(SPUtil.getString(activity, "userId"))) {
			isLogin = true;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_head: // 头像
			// Repeats the userId test instead of reading isLogin; the outcome is the same.
			if (StringUtil.isEmpty(SPUtil.getString(activity, "userId"))) {
				intent.setClass(activity, LoginActivity.class);
			} else {
				intent.setClass(activity, EditInfoActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.ll_current_version:
			// Casts the host to MainActivity, so this entry only works while the fragment is
			// attached to that activity.
			new VersionUpdateUtil((MainActivity)activity,true).versionCheck();
			break;

		case R.id.iv_setting: // 设置
			if (isLogin) {
				intent.setClass(activity, SettingsActivity.class);
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_member: // 会员
			if (isLogin) {
				String user_level = SPUtil.getString(getActivity(), "user_level");
				// Non-members get a toast, and the break skips startActivity, so no screen opens;
				// logged-out users still go to login.
				if (StringUtil.isEmpty(user_level) || "0".equals(user_level)) {
					ToastUtil.showToast(getActivity(), "您当前还不是会员,请先申请成为会员");
					break;
				} else {
					intent.setClass(activity, VipLevelActivity.class);
				}
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_order: // 我的订单
			if (isLogin) {
				intent.setClass(activity, MyOrderActivity.class);
				// flag selects the list that MyOrderActivity opens: "-1" for the full order entry,
				// and "0" to "3" for the four status shortcuts below.
				intent.putExtra("flag", "-1");
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_person_1: // 待付款
			if (isLogin) {
				intent.setClass(activity, MyOrderActivity.class);
				intent.putExtra("flag", "0");
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_person_2: // 待发货
			if (isLogin) {
				intent.setClass(activity, MyOrderActivity.class);
				intent.putExtra("flag", "1");
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_person_3: // 待收货
			if (isLogin) {
				intent.setClass(activity, MyOrderActivity.class);
				intent.putExtra("flag", "2");
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_person_4: // 已送达
			if (isLogin) {
				intent.setClass(activity, MyOrderActivity.class);
				intent.putExtra("flag", "3");
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_my_money_package: // 我的钱包
			if (isLogin) {
				intent.setClass(activity, MyMeneyPackageActivity.class);
			} else {
				intent.setClass(activity, LoginActivity.class);

			}
			startActivity(intent);
			break;
		case R.id.ll_my_butie: // 我的补贴
			if (isLogin) {
				intent.setClass(activity, MyEarningsActivity.class);
			} else {
				intent.setClass(activity, LoginActivity.class);

			}
			startActivity(intent);
			break;
		case R.id.ll_name_vertify: // 实名认证
			if (isLogin) {
				// No screen opens here; the server's reply chooses the target in onSucceed.
				checkVertifyStatus();
			} else {
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.ll_my_bank_card: // 我的银行卡
			if (isLogin) {
				intent.setClass(activity, SelectCardActivity.class);
				// type "1" is passed to SelectCardActivity from the bank-card entry.
				intent.putExtra("type", "1");
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_my_two_code: // 我的二维码
			if (isLogin) {
				intent.setClass(activity, MyTwoCodeActivity.class);
			} else {
				intent.setClass(activity, LoginActivity.class);

			}
			startActivity(intent);
			break;
		case R.id.layout_vip_manager:// 会员管理
			if (isLogin) {
				intent.setClass(activity, VipManagerActivity.class);
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.layout_tixian:// 提现
			if (isLogin) {
				intent.setClass(activity, WithdrawMoneyActivity.class);
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_help: // 问题反馈
			if (isLogin) {
				intent.setClass(activity, SuggestActivity.class);
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_about: // 消息中心
			if (isLogin) {
				// The stored count is cleared and the badge hidden before the message center
				// opens, so initData and the receiver keep the badge hidden until the count is set
				// again.
				SPUtil.putInt(activity,"read_message",0);
				tv_message.setVisibility(View.GONE);
				intent.setClass(activity, AnnouncementActivity.class);
			} else {
				intent.setClass(activity, LoginActivity.class);
			}
			startActivity(intent);
			break;
		}
	}

	// 查询实名认证的状态
	private void checkVertifyStatus() {
		// Sends the stored userId through MainActivity's request helper with what 0, so the reply
		// lands in the first branch of onSucceed.
		String interfaceUrl = HttpAddress.CHECK_NAMEVERTIFY_STATUS;
		Request<JSONObject> request = new FastJsonRequest(interfaceUrl);
		request.add("userId", SPUtil.getString(activity, "userId"));

		((MainActivity) activity).request(0, request, this, false, true);
	}

	// 刷新用户等级
	private void loginPost() {
		// Posts the stored userId and parses the reply as UserVO; what 1 routes it to the else
		// branch of onSucceed.
		String url = HttpAddress.USER;

		ReqBase<UserVO> request = null;
		request = new ReqBase<>(url, RequestMethod.POST, UserVO.class);
		request.add("userId", SPUtil.getString(activity, "userId"));
		activity.request(1, request, this, false, true);
	}

	@Override
	public void onSucceed(int what, Response response) {
		// what 0 is the real-name status query; every other code is handled as the UserVO reply
		// from loginPost.
		if (what == 0) {// 验证实名认证的状态
			JSONObject jsonObject = (JSONObject) response.get();

			if (jsonObject != null) {
				jsonObject.getString("msg");
				JSONObject jsonData = jsonObject.getJSONObject("jsonData");
				if (jsonData != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The parsed status object is put in a Bundle under "RealNameVertifyRsp";
					// status 1 opens RealNameVertifyActivity without it, and statuses 2 to 4
					// attach it as the "bundle" extra.
					RealNameVertifyRsp realNameVertifyRsp = JSON.parseObject(jsonData.toString(), RealNameVertifyRsp.class);
					bundle.putSerializable("RealNameVertifyRsp", realNameVertifyRsp);
					if (realNameVertifyRsp.status == 1) {// 未认证
						intent.setClass(activity, RealNameVertifyActivity.class);
					} else if (realNameVertifyRsp.status == 2) {// 待认证
						intent.putExtra("bundle", bundle);
						intent.setClass(activity, RealNameVertifyActivity.class);
					} else if (realNameVertifyRsp.status == 3) {// 已认证
						intent.putExtra("bundle", bundle);
						intent.setClass(activity, NameVertifySuccessActivity.class);
					} else if (realNameVertifyRsp.status == 4) {// 认证错误
						intent.putExtra("bundle", bundle);
						intent.setClass(activity, NameVertifySuccessActivity.class);
					}
					startActivity(intent);
				}
			}
		} else {

			UserVO userVO = (UserVO) response.get();
			// A reply counts as successful only when success is true and code equals
			// Constant.CODE_SUCCESS; otherwise the server's msg is shown as a toast.
			if (userVO.success && !StringUtil.isEmpty(userVO.code) && userVO.code.equals(Constant.CODE_SUCCESS)) {
				// Both levels are saved before the view check, so the preferences stay current
				// even when the screen is already gone.
				SPUtil.putString(activity, "user_level", userVO.jsonData.userLevel + "");
				SPUtil.putString(activity, "team_level", userVO.jsonData.teamLevel + "");
				// A reply after onDestroyView has no views left to draw on.
				if (getView() == null) {
					return;
				}
				// Same rule as initData: level "0" hides the QR-code row, and any other value
				// shows the row and puts its number before 会员.
				String user_level = userVO.jsonData.userLevel + "";
				if (!StringUtil.isEmpty(user_level)) {
					if ("0".equals(user_level)) {
						llMyTwoCode.setVisibility(View.GONE);
					} else {
						llMyTwoCode.setVisibility(View.VISIBLE);
					}
					tv_member.setText(userVO.jsonData.userLevel + "会员");
					Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_level);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_member.setCompoundDrawables(drawable, null, null, null);
				} else {
					llMyTwoCode.setVisibility(View.GONE);
					tv_member.setText("0会员");
					Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_level);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_member.setCompoundDrawables(drawable, null, null, null);
				}
			} else {
				ToastUtil.showToast(activity, userVO.msg);
			}
		}
	}

	/**
	 * Failures of both requests are ignored, with no toast, no navigation and no change to the
	 * views.
	 */
	@Override
	public void onFailed(int what, Response response) {

	}

}
