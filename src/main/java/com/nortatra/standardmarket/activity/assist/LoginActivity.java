/*
 * Signs a user in with phone and password, and links to registration and password recovery. On a
 * successful login response it saves the user's id, phone, password, avatar, levels and name
 * through SPUtil, sends the user id to a Handler that sets it as the JPush alias, finishes the
 * activities tracked by ActivityManager and opens MainActivity. Any other response shows the
 * server's msg as a toast. Network failures produce no message to the user.
 */
package com.nortatra.standardmarket.activity.assist;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nortatra.standardmarket.MainActivity;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.request.ReqBase;
import com.nortatra.standardmarket.vo.response.UserVO;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.ActivityManager;
import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.HttpListener;

import java.util.HashSet;
import java.util.Set;

/**
 * @Description: 登录
 */
public class LoginActivity extends SwipeBaseActivity implements View.OnClickListener,HttpListener {
	
	private EditText et_login_phone,et_login_pwd;
	private TextView tv_regist,tv_forget,tv_login;
	private ImageView iv_back;
	private String phone,password;
	
	@Override
	public void initComponents() {
	}

	@Override
	public void initView() {
		setContentView(R.layout.act_login);
		tv_regist=(TextView)findViewById(R.id.tv_regist);
		tv_forget=(TextView)findViewById(R.id.tv_forget);
		tv_login=(TextView)findViewById(R.id.tv_login);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		et_login_phone=(EditText)findViewById(R.id.et_login_phone);
		et_login_pwd=(EditText)findViewById(R.id.et_login_pwd);
	}

	@Override
	public void initListener() {
		tv_regist.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		initTip();
	}
	@Override
	public void onClick(View v) {
		// Both fields are read on every click, including register, forget and back, but only the
		// login branch uses them.
		phone=et_login_phone.getText().toString();
		password=et_login_pwd.getText().toString();
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.tv_regist:
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forget:
			intent.setClass(LoginActivity.this, ForgetPassWordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login:
			// Only the length is checked, with no pattern, so any input of 11 or more characters
			// passes; a 7-character entry shows the tip.
			if(phone.length()<11) {
				showTip("请输入有效的手机号");
			}else if(StringUtil.isEmpty(password)||password.length()<8||password.length()>16){
				showTip("请输入8-16位登录密码");
			}else{
				loginPost();
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	private void loginPost(){
		Request<UserVO> request=new ReqBase<UserVO>("https://api.shop.example/v1/account/login", RequestMethod.POST, UserVO.class);
		request.add("phone",phone);
		request.add("password", password);
		// Uses request id 0; ReqBase parses the response into UserVO, which onSucceed casts back.
		request(0, request, this, false, true);
	}

	@Override
	public void onSucceed(int what, Response response) {
		UserVO userVO=(UserVO) response.get();
		// All three must hold: the success flag, a non-empty code, and a code equal to
		// CODE_SUCCESS; otherwise nothing is stored.
		if(userVO.success&&!StringUtil.isEmpty(userVO.code)&&userVO.code.equals(Constant.CODE_SUCCESS)){
			SPUtil.putString(this, "userId", userVO.jsonData.userId);
			SPUtil.putString(this, "phone", phone);
			SPUtil.putString(this, "password", password);
			SPUtil.putString(this, "head_img", userVO.jsonData.headImg);
			SPUtil.putString(this, "user_level", ""+userVO.jsonData.user_level);
			SPUtil.putString(this, "team_level", ""+userVO.jsonData.team_level);
			// The same avatar value is written under both the head_img and head keys.
			SPUtil.putString(this, "head", userVO.jsonData.headImg);
			SPUtil.putString(this, "username", userVO.jsonData.userName);
			// The alias update is posted to mHandler with the user id as obj; the handler uses the
			// application context, not this activity.
			mHandler.sendMessage(mHandler.obtainMessage(1201, userVO.jsonData.userId));
			// Finishes the activities tracked by ActivityManager before MainActivity starts, so
			// the login and recovery screens are not left beneath it.
			ActivityManager.getActivityManager().finishAllActivity();
			startActivity(new Intent(this, MainActivity.class));
		}else{
			ToastUtil.showToast(this, userVO.msg);
		}
	}
	@Override
	public void onFailed(int what, Response response) {
		response.toString();
	}
	
	/**
	 * 极光推送相关
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1201:
				/**
				 * 重新设置别名和标签 更新服务端注册信息
				 */
				Set<String> set = new HashSet<String>();
				// Message 1201 carries the user id in obj; it becomes the alias, with an empty tag
				// set and no callback.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, set, null);
				break;
			default:
				break;
			}
		}
	};


}
