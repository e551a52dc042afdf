/*
 * Collects a real-name verification request: the user's name, ID number and photos of both sides
 * of the ID card, then uploads them in one multipart request. Choosing a side sets type and asks
 * for the camera permission; once it is granted a bottom popup offers camera or album.
 * onActivityResult then stores the chosen file in the slot type names and shows a preview through
 * PhotoUtil. Submitting checks name, ID, front photo and back photo in that order, and the first
 * one that fails produces a toast. A status read from the incoming bundle decides whether the tip
 * line is shown.
 */
package com.nortatra.standardmarket.activity.assist;

import android.Manifest;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.RealNameVertifyRsp;
import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import frame.commonutils.GeneralUtil;
import frame.commonutils.PhotoUtil;
import frame.commonutils.RegularExpressionUtil;
import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.ToastUtil;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证 输入认证数据界面
 */
public class RealNameVertifyActivity extends SwipeBaseActivity implements View.OnClickListener,HttpListener{

	private RealNameVertifyRsp realNameVertifyRsp;
	private TextView tv_sub,tv_tip;
	private LinearLayout ll_main;
	private EditText et_name,et_idcode;
	private ImageView iv_add_fore,iv_add_aft,iv_fore_show,iv_aft_show;
	private PhotoUtil photoUtil;
	//照片操作
	private PopupWindow headPopupWindow;
	private TextView tvCancleHead,tvCamera,tvAlbum;
	private RelativeLayout rlHead;
	private View headView;
	private File idForeFile,idAftFile;
	/**
	 * type records which side was tapped last, 0 for front and 1 for back, and onActivityResult
	 * reads it, so a result always goes to the side chosen most recently.
	 */
	private int status=0,type=0;

	@Override
	public void initComponents() {
		if(getIntent()!=null&&getIntent().getBundleExtra("bundle")!=null){
			if(getIntent().getBundleExtra("bundle").getSerializable("RealNameVertifyRsp")!=null) {
				realNameVertifyRsp = (RealNameVertifyRsp) getIntent().getBundleExtra("bundle").getSerializable("RealNameVertifyRsp");
				status=realNameVertifyRsp.status;
			}
		}
		photoUtil=new PhotoUtil(this);
		// Inflated without a parent; initView reads the popup's buttons from this view and builds
		// headPopupWindow from it, so it must exist before initView runs.
		headView = LayoutInflater.from(this).inflate(
				R.layout.pop_transe_photo, null);
	}

	@Override
	public void initView() {
		setContentView(R.layout.act_realname_vertify);
		et_name=(EditText)findViewById(R.id.et_name);
		et_idcode=(EditText)findViewById(R.id.et_idcode);
		iv_add_fore=(ImageView)findViewById(R.id.iv_add_fore);
		iv_add_aft=(ImageView)findViewById(R.id.iv_add_aft);
		tv_sub=(TextView)findViewById(R.id.tv_sub);
		tv_tip=(TextView)findViewById(R.id.tv_tip);
		iv_fore_show=(ImageView)findViewById(R.id.iv_fore_show);
		iv_aft_show=(ImageView)findViewById(R.id.iv_aft_show);
		ll_main= (LinearLayout) findViewById(R.id.ll_main);
		tvCamera = (TextView) headView.findViewById(R.id.tv_camera);
		tvAlbum = (TextView) headView.findViewById(R.id.tv_album);
		tvCancleHead = (TextView) headView.findViewById(R.id.tv_cancle);
		rlHead=(RelativeLayout) headView.findViewById(R.id.rl_head);
		headPopupWindow = getPopupWindow(headView);
	}
	@Override
	public void initListener() {
		iv_add_fore.setOnClickListener(this);
		iv_add_aft.setOnClickListener(this);
		tv_sub.setOnClickListener(this);
		tvCamera.setOnClickListener(this);
		tvAlbum.setOnClickListener(this);
		tvCancleHead.setOnClickListener(this);
		rlHead.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Only status 2 shows tv_tip; the status comes from the bundle or stays 0.
		if(status==2){
			tv_tip.setVisibility(View.VISIBLE);
		}
		titleLeftAndCenter("实名认证");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_sub:
				if(StringUtil.isEmpty(et_name.getText().toString())){
					ToastUtil.showToast(this,"请输入您的真实姓名");
				}else if(!RegularExpressionUtil.vertifyIdCard(et_idcode.getText().toString())){
					ToastUtil.showToast(this,"请输入18位有效身份证号");
				}else if(idForeFile==null){
					ToastUtil.showToast(this,"您还没有添加身份证正面照片");
				}else if(idAftFile==null){
					ToastUtil.showToast(this,"您还没有添加身份证反面照片");
				}else{
					uploadVertifyData();
				}
				break;
			case R.id.iv_add_fore:
				GeneralUtil.hideKeyboard(this);
				type=0;
				// Request code 100 is matched in the listener, so the popup opens only after the
				// camera permission is granted.
				AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA).send();
				break;
			case R.id.iv_add_aft:
				type=1;
				AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA).send();
				break;
			// Tapping rl_head in the popup dismisses it, the same as cancel.
			case R.id.rl_head:
				headPopupWindow.dismiss();
				break;
			case R.id.tv_cancle:
				headPopupWindow.dismiss();
				break;
			case R.id.tv_camera:
				GeneralUtil.hideKeyboard(this);
				photoUtil.selectFromCamera();
				headPopupWindow.dismiss();
				break;
			case R.id.tv_album:
				GeneralUtil.hideKeyboard(this);
				photoUtil.selectFromeAlbum();
				headPopupWindow.dismiss();
				break;
		}
	}

	/**
	 * 提交信息过程
	 */
	private void uploadVertifyData(){
		Request<JSONObject> request=new FastJsonRequest("https://api.shop.example/v1/user/authentication/apply");
		request.add("userId", SPUtil.getString(this,"userId"));
		request.add("userName",et_name.getText().toString());
		request.add("idCard", et_idcode.getText().toString());
		List<Binary> binaryList=new ArrayList<>();
		BasicBinary binary=new FileBinary(idForeFile);
		BasicBinary idAftFilebinary=new FileBinary(idAftFile);
		binaryList.add(binary);
		binaryList.add(idAftFilebinary);
		// Both files go under the single key file, front first and back second.
		request.add("file",binaryList);
		// Sent as what 0, the only id onSucceed treats as the submission result.
		request(0,request,this,false,true,false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks leave the stored files and previews as they were.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
				// Request code 0 takes the file PhotoUtil prepared itself; code 1 first hands
				// PhotoUtil the Uri returned in data, then gets the file from the album.
				case 0:
					if(type==0) {
						idForeFile=photoUtil.returnFile();
						photoUtil.result(iv_fore_show);
					}else{
						idAftFile=photoUtil.returnFile();
						photoUtil.result(iv_aft_show);
					}
					break;
				case 1:
					if(type==0) {
						photoUtil.imageUri = data.getData();
						idForeFile=photoUtil.returnAlbumFile(this);
						photoUtil.result(iv_fore_show);
					}else {
						photoUtil.imageUri = data.getData();
						idAftFile=photoUtil.returnAlbumFile(this);
						photoUtil.result(iv_aft_show);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Receives the permission outcomes forwarded by onRequestPermissionsResult, so it is set up as
	 * a field before any request can return.
	 */
	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			if(requestCode==100) {
				// 权限申请成功回调。
				headPopupWindow.showAtLocation(ll_main,
						Gravity.BOTTOM, 0, 0);
			}
		}

		// A plain denial does nothing; only a permission denied for good opens the settings
		// dialog, again with request code 100.
		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
			if (AndPermission.hasAlwaysDeniedPermission(RealNameVertifyActivity.this, deniedPermissions)) {
				// 用默认的提示语。
				AndPermission.defaultSettingDialog(RealNameVertifyActivity.this, 100)
						.setTitle("权限申请失败")
						.setMessage("换头像需要拍照权限，否则功能无法正常使用！")
						.setPositiveButton("好，去设置")
						.show();
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands every permission result to AndPermission, which calls listener with the matching
		// request code.
		AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
	}

	@Override
	public void onSucceed(int what, Response response) {
		JSONObject jsonObject=(JSONObject) response.get();
		if(jsonObject!=null){
			String msg=jsonObject.getString("msg");
			if(what==0){
				// A non-success code shows the server's msg and keeps the screen open, with the
				// entered data and photos, so the user can submit again.
				if(jsonObject.getString("code").equals(Constant.CODE_SUCCESS)){
					ToastUtil.showToast(this,"提交认证成功");
					finish();
				}else{
					ToastUtil.showToast(this,msg);
				}
			}else{
				ToastUtil.showToast(this,msg);
			}

		}
	}

	@Override
	public void onFailed(int what, Response response) {
	}
}
