/*
 * Runs the forgot-password step: the user enters a phone number, requests an SMS verification
 * code, then types a six-character code and moves on to ResetPassWordActivity. Tapping the
 * get-code label disables it and starts a CountTimer whose ticks rewrite that label with the
 * seconds left. The timer, the label and the network callbacks all act on that one label. A
 * rejected or failed code request cancels the timer and restores the label at once, so the user
 * can ask again without waiting.
 */
package com.nortatra.standardmarket.activity.assist;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.StringUtil;
import frame.commonutils.counttimmer.CountTimer;
import frame.commonutils.counttimmer.CountTimerCallBack;
import frame.customviews.ToastUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;

/**
 * @Description: 忘记密码
 */
public class ForgetPassWordActivity extends SwipeBaseActivity implements CountTimerCallBack,HttpListener{
	private TextView tv_next;
	private TextView tv_getcode;
	/**
	 * Created in initComponents with 60000 and 1000 and this activity as callback; timerDoing and
	 * timerDone are the callbacks that drive the get-code label.
	 */
	private CountTimer countTimer;
	private String phone,mmsCode;
	private EditText et_login_phone,et_mmscode;
	@Override
	public void initComponents() {
		countTimer=new CountTimer(60000, 1000,this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.act_forget_pass);
		et_mmscode=(EditText)findViewById(R.id.et_mmscode);
		et_login_phone=(EditText)findViewById(R.id.et_login_phone);
		tv_getcode=(TextView)findViewById(R.id.tv_getcode);
		tv_next=(TextView)findViewById(R.id.tv_next);
	}

	@Override
	public void initListener() {
			tv_getcode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phone=et_login_phone.getText().toString();
					if(!phone.matches(Constant.PHONE_ZZ)){
						showTip("请输入有效的手机号");
					}else{
						// Disabled before the request goes out so repeated taps cannot ask for
						// another code until timerDone or a failure callback turns it back on.
						tv_getcode.setEnabled(false);
						countTimer.start();
						mmsCodePost();
					}
				}
			});
			tv_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phone=et_login_phone.getText().toString();
					mmsCode=et_mmscode.getText().toString();
					if(!phone.matches(Constant.PHONE_ZZ)){
						showTip("请输入有效的手机号");
					}else if(StringUtil.isEmpty(mmsCode)||mmsCode.length()!=6){
						showTip("请输入正确的验证码");
					}else{
						Intent intent=new Intent();
						intent.putExtra("phone", phone);
						intent.putExtra("mmsCode", mmsCode);
						// Passes on the caller's isPayPasswoid value, defaulting to 0 when the
						// extra is absent, so the reset screen gets the same mode.
						intent.putExtra("isPayPasswoid", getIntent().getIntExtra("isPayPasswoid", 0));
						intent.setClass(ForgetPassWordActivity.this, ResetPassWordActivity.class);
						startActivity(intent);
						// Finishing removes this screen, so going back from the reset screen skips
						// it.
						finish();
					}
				}
			});
	}

	@Override
	public void initData() {
		initTip();
		titleLeftAndCenter("忘记密码");
	}


	private void mmsCodePost(){
		Request request=new FastJsonRequest("https://api.shop.example/v1/account/getverifycode");
		request.add("phone", phone);
		request.add("type", "reset_password");
		// Uses what id 0, the id onFailed checks before resetting the countdown.
		request(0, request, this, false, true);
	}
	@Override
	public void onSucceed(int what, Response response) {
		JSONObject jsonObject=(JSONObject) response.get();
		if(jsonObject!=null){
			String msg=jsonObject.getString("msg");
			// A missing code or any code other than CODE_SUCCESS counts as rejection; on success
			// nothing changes and the countdown keeps running.
			if(StringUtil.isEmpty(jsonObject.getString("code"))||!jsonObject.getString("code").equals(Constant.CODE_SUCCESS)){
				ToastUtil.showToast(this, msg);
				countTimer.cancel();
				tv_getcode.setEnabled(true);
				tv_getcode.setText("获取验证码");
			}
		}
	}
	@Override
	public void onFailed(int what, Response response) {
		if(what==0){
			countTimer.cancel();
			tv_getcode.setEnabled(true);
			tv_getcode.setText("获取验证码");
		}
	}
	@Override
	protected void onDestroy() {
		// Cancels the countdown so no tick touches the label after the activity is destroyed.
		countTimer.cancel();
		super.onDestroy();
	}
	@Override
	public void timerDone() {
		tv_getcode.setText("获取验证码");
		tv_getcode.setEnabled(true);
	}
	@Override
	public void timerDoing(long doingtime) {
		// Integer division by 1000 turns the remaining time into whole seconds, e.g. 45300 becomes
		// 45.
		tv_getcode.setText(doingtime/1000+"秒后重新获取");
	}

}
