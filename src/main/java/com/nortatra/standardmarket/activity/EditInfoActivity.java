/*
 * Shows the signed-in user's head picture and name from SharedPreferences, and opens the name,
 * password and pay-password screens. Changing the picture is a chain of steps. A tap asks for
 * CAMERA permission, and AndPermission routes the answer to the listener field, which shows a
 * full-screen popup. The popup's camera or album choice hands off to CameraUtil, whose results
 * return through onActivityResult and end in postHead. A successful upload shows the new file,
 * stores the returned url under "head" and broadcasts NOTIFI_INFO, while the name screen is
 * started for a result and its reply updates the label.
 */
package com.nortatra.standardmarket.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.activity.assist.EditPassWordActivity;
import com.nortatra.standardmarket.activity.assist.EditPayPassActivity;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.request.ReqBase;
import com.nortatra.standardmarket.vo.response.ModifyHeadVO;
import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import frame.commonutils.BitmapUtil;
import frame.commonutils.CameraUtil;
import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.CircleImageView;
import frame.nohttp.HttpListener;
import frame.swipeback.Utils;

import java.io.File;
import java.util.List;

/**
 * 更改资料
 */
public class EditInfoActivity extends SwipeBaseActivity implements View.OnClickListener, HttpListener {

    private LinearLayout layout_main;
    private LinearLayout layout_head;
    private CircleImageView iv_head;
    private LinearLayout ll_edit_name;
    private TextView tv_name;
    private LinearLayout ll_edit_password;
    private LinearLayout ll_edit_paypass;
    /**
     * Also assigned inside getPopupWindow, so it holds the last popup built there, which here is
     * the same object as headPopupWindow.
     */
    public PopupWindow popupWindow = null;
    private View headView;
    /**
     * Created in initComponents; its imageUri and imageCutUri fields are read and rewritten by
     * onActivityResult between the pick, crop and upload steps.
     */
    private CameraUtil cameraUtil;
    private PopupWindow headPopupWindow;
    /**
     * Set from CameraUtil in onActivityResult, read by postHead for the upload and again by
     * onSucceed to draw the accepted picture.
     */
    private File headFile;


    @Override
    public void initComponents() {
        cameraUtil = new CameraUtil(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_edit_info);
        titleLeftAndCenter("更改资料");
        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        layout_head = (LinearLayout) findViewById(R.id.layout_head);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        ll_edit_name = (LinearLayout) findViewById(R.id.ll_edit_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_edit_password = (LinearLayout) findViewById(R.id.ll_edit_password);
        ll_edit_paypass = (LinearLayout) findViewById(R.id.ll_edit_paypass);
        // The popup layout is inflated once with no parent and reused for every picture change;
        // its views are looked up on headView because they are not in the activity layout.
        headView = LayoutInflater.from(this).inflate(R.layout.pop_transe_photo, null);
        tvCamera = (TextView) headView.findViewById(R.id.tv_camera);
        tvAlbum = (TextView) headView.findViewById(R.id.tv_album);
        tvCancleHead = (TextView) headView.findViewById(R.id.tv_cancle);
        rlHead = (RelativeLayout) headView.findViewById(R.id.rl_head);
        headPopupWindow = getPopupWindow(headView);


    }

    /**
     * Assigned in initView from headView; initListener registers clicks on them, so they must be
     * set before it runs.
     */
    RelativeLayout rlHead;
    TextView tvCancleHead, tvCamera, tvAlbum;


    @Override
    public void initListener() {
        iv_head.setOnClickListener(this);
        layout_head.setOnClickListener(this);
        ll_edit_name.setOnClickListener(this);
        ll_edit_password.setOnClickListener(this);
        ll_edit_paypass.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCancleHead.setOnClickListener(this);
        rlHead.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // An empty stored name leaves the layout's own text in tv_name.
        String name = SPUtil.getString(this, "username");
        String imgurl = SPUtil.getString(this, "head");
        if (!StringUtil.isEmpty(name)) {
            tv_name.setText(name);
        }
        // If the stored url is missing or fails to load, the default head icon stays in place.
        Glide.with(this).load(imgurl).error(R.drawable.icon_head_defult).placeholder(R.drawable.icon_head_defult).into(iv_head);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The row and the picture both send the same CAMERA request with code 100, which the
            // listener's onSucceed checks before showing the popup.
            case R.id.layout_head:
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.iv_head:
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.CAMERA)
                        .send();
                break;
            case R.id.ll_edit_name:
                intent.setClass(this, EditActivity.class);
                // Passes the current label so the edit screen starts from it; the reply is handled
                // by the resultCode == 100 branch of onActivityResult.
                intent.putExtra("name", tv_name.getText().toString().trim());
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_edit_password:
                intent.setClass(this, EditPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_edit_paypass:
                intent.setClass(this, EditPayPassActivity.class);
                startActivity(intent);
                break;
            // The popup fills the screen, so tapping its rl_head area or the cancel text closes it
            // from inside.
            case R.id.rl_head:
                headPopupWindow.dismiss();
                break;
            case R.id.tv_cancle:
                headPopupWindow.dismiss();
                break;
            // The popup closes right after handing off; the chosen image comes back later through
            // onActivityResult.
            case R.id.tv_camera:
                cameraUtil.selectFromCamera();
                headPopupWindow.dismiss();
                break;
            case R.id.tv_album:
                cameraUtil.selectFromeAlbum();
                headPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 获取pop
     */
    @Override
    public PopupWindow getPopupWindow(View popupWindowView) {
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置popWindow弹出窗体可点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focus plus the background drawable set above let the back key and outside touches
        // dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.PopWDInAndOutStyle);
        popupWindow.update();
        return popupWindow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 意图调用结果
        if (resultCode == Activity.RESULT_OK) {
            // Codes 0 and 1 pass the taken or picked image on to cutPhoto, and codes 2 and 3 take
            // the finished file and upload it.
            switch (requestCode) {
                case 0:
                    // Uses the uri CameraUtil stored before starting the request, since no data is
                    // read from the Intent here.
                    cameraUtil.cutPhoto(cameraUtil.imageUri, 0);
                    break;
                case 1:
                    // The picked image arrives in the result Intent; it is stored on cameraUtil
                    // and turned into a crop uri with getCutUri1 before cutPhoto runs.
                    cameraUtil.imageUri = data.getData();
                    cameraUtil.imageCutUri = cameraUtil.getCutUri1(cameraUtil.imageUri, EditInfoActivity.this);
                    cameraUtil.cutPhoto(cameraUtil.imageCutUri, 1);
                    break;

                case 2:
                    // Both crop codes end the same way; postHead sends nothing if returnFile gives
                    // null.
                    headFile = cameraUtil.returnFile(2);
                    postHead();
                    break;
                case 3:
                    headFile = cameraUtil.returnFile(3);
                    postHead();

                    break;
                default:
                    break;
            }
        } else if (resultCode == 100) {
            if (data != null && data.getStringExtra("name") != null) {
                String name = data.getStringExtra("name");
                tv_name.setText(name);
            }
        }
    }

    /**
     * 提交头像到服务器
     */
    private void postHead() {
        if (headFile!=null){
            // Multipart POST: userId as a form field and the picture as a FileBinary part, sent
            // with what = 0, which onSucceed does not check.
            Request<ModifyHeadVO> request = new ReqBase<>("https://api.shop.example/v1/user/headpic/update", RequestMethod.POST, ModifyHeadVO.class);
            BasicBinary binary = new FileBinary(headFile);
            request.add("userId",Utils.getUserId(this));
            request.add("headPic", binary);// 添加到请求方法
            request(0, request, this, false, true, false);
        }

    }


    @Override
    public void onSucceed(int what, Response response) {
        // Only a non-null body whose code equals Constant.CODE_SUCCESS changes anything; any other
        // reply keeps the old picture and preference.
        if (null!=response&&response.get()!=null){
            ModifyHeadVO vo= (ModifyHeadVO) response.get();
            if (vo!=null&&!StringUtil.isEmpty(vo.code)&&vo.code.equals(Constant.CODE_SUCCESS)){
                // The local file is drawn directly, while the server's url is saved under "head"
                // so initData loads it next time.
                iv_head.setImageBitmap(BitmapUtil.fileToBitmap(headFile));
                SPUtil.putString(this,"head",vo.toUrl.toString());
                sendBroadcast(new Intent(Constant.NOTIFI_INFO));
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }

    /**
     * 拍照权限回调
     */
    private PermissionListener listener = new PermissionListener() {
        // Reached through onRequestPermissionsResult; only request code 100 opens the picture
        // popup, anchored to the bottom of layout_main.
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == 100) {
                headPopupWindow.showAtLocation(layout_main, Gravity.BOTTOM, 0, 0);
            }

        }

        // Only when the user has chosen never to be asked again is the settings dialog shown;
        // other denials are dropped, so a later tap asks again.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(EditInfoActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(EditInfoActivity.this, 100)
                        .setTitle("权限申请失败")
                        .setMessage("换头像需要拍照权限，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };
    /**
     * Every system permission result is handed to AndPermission, which calls the listener field's
     * onSucceed or onFailed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 系统回调。
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }
}
