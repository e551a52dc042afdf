/*
 * Hosts the app's four main tabs in a paged view and keeps the bottom labels in step with the
 * visible page. Tab taps, swipes and a broadcast all end in setCurrentItem or setTextSelectedOrNo.
 * At start it asks for storage permission, silently logs in again from the saved phone and
 * password, and checks for a new version. On each resume it shows a saved news notice until the
 * user confirms it, which clears the flag and opens the announcement or login screen.
 */
package com.nortatra.standardmarket;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.attre.HttpAddress;
import com.nortatra.standardmarket.activity.AnnouncementActivity;
import com.nortatra.standardmarket.activity.assist.LoginActivity;
import com.nortatra.standardmarket.base.BaseFragment;
import com.nortatra.standardmarket.base.TopActivity;
import com.nortatra.standardmarket.fragment.main.ClassifyFragmentVp;
import com.nortatra.standardmarket.fragment.main.HomeFragment;
import com.nortatra.standardmarket.fragment.main.PersonalFragment;
import com.nortatra.standardmarket.fragment.main.ShopCarFragment;
import com.nortatra.standardmarket.system.CommonReceiver;
import com.nortatra.standardmarket.vo.request.ReqBase;
import com.nortatra.standardmarket.vo.response.UserVO;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import frame.baseadapter.FragAdapter;
import frame.commonutils.ActivityManager;
import frame.commonutils.GeneralUtil;
import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.commonutils.VersionUpdateUtil;
import frame.customviews.CstWarnDialog;
import frame.customviews.ToastUtil;
import frame.customviews.mainvp.CstViewPager;
import frame.nohttp.HttpListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own HTTP, click, broadcast and dialog callback, so replies to the requests and
 * dialogs it starts come back to the methods below.
 */
public class MainActivity extends TopActivity implements HttpListener,View.OnClickListener, CommonReceiver.CommonReceiverCallBack, CstWarnDialog.DialogAction {
    private TextView tv_home, tv_classify, tv_car, tv_person;
    private ArrayList<BaseFragment> fragmentList;
    private CstViewPager main_vp;
    private CommonReceiver commonReceiver;
    private CstWarnDialog cstWarnDialog;

    @Override
    public void initComponents() {
        cstWarnDialog=new CstWarnDialog(this);
        init();
        GeneralUtil.getWindowAttrribute(this);
        // Filled in initData, which also needs main_vp from initView, so both must exist before
        // initData runs.
        fragmentList = new ArrayList<>();
        // Stays registered until onDestroy; its callback is receiverDone, which opens the cart
        // tab.
        commonReceiver = new CommonReceiver();
        IntentFilter intentFilter = new IntentFilter(Constant.PRODUCT_TO_MAINCAR);
        registerReceiver(commonReceiver, intentFilter);
        commonReceiver.setCallBack(this);
    }


    /**
     * 初始化极光
     */
    private void init() {
        // 在使用SDK各组间之前初始化context信息，传入ApplicationContext
        JPushInterface.init(getApplicationContext());
    }
    /**
     * onPause
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        JPushInterface.onPause(this);
    }
    /**
     * onResume
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        JPushInterface.onResume(this);
        //是否有新闻,有的话提示
        boolean hasNews = SPUtil.getBoolean(this, "hasNews");
        if (hasNews) {
           //展示弹窗
          String firsetNews=  SPUtil.getString(this,"firstNews");
            // This activity is passed as the dialog's action handler.
            cstWarnDialog.showSureDialog(firsetNews, "确定",this);

        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_main);
        main_vp = findViewById(R.id.main_vp);
        tv_home = findViewById(R.id.tv_home);
        tv_classify = findViewById(R.id.tv_classify);
        tv_car = findViewById(R.id.tv_car);
        tv_person = findViewById(R.id.tv_person);
    }

    @Override
    public void initListener() {
        tv_home.setOnClickListener(this);
        tv_classify.setOnClickListener(this);
        tv_car.setOnClickListener(this);
        tv_person.setOnClickListener(this);
        // 设置页面切换监听
        main_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTextSelectedOrNo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Expects main_vp and fragmentList to exist already; the permission result returns through
     * onRequestPermissionsResult to listener.
     */
    @Override
    public void initData() {
        // 请求存储权限
        AndPermission.with(this)
                .requestCode(100)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .send();
        // Highlights home directly, since no page-change event fires for the initial page 0.
        setTextSelectedOrNo(0);
        // With four pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // rebuild them.
        main_vp.setOffscreenPageLimit(3);
        // Positions 0 to 3 set by this order must match the indexes used in onClick,
        // setTextSelectedOrNo and receiverDone.
        fragmentList.add(new HomeFragment());
        fragmentList.add(new ClassifyFragmentVp());
        fragmentList.add(new ShopCarFragment());
        fragmentList.add(new PersonalFragment());
        FragAdapter viewPageAdapter = new FragAdapter(getSupportFragmentManager(), fragmentList);
        main_vp.setAdapter(viewPageAdapter);

        // Sends a request only when both phone and password are saved.
        loginPost();
        new VersionUpdateUtil(this, false).versionCheck();

    }


    @Override
    public void onClick(View v) {
        // Classify and cart need a saved userId; without one the login screen opens and the page
        // stays unchanged. Home and personal open without a check.
        switch (v.getId()) {
            case R.id.tv_home:
                main_vp.setCurrentItem(0);
                break;

            case R.id.tv_classify:
                // 判断用户未登陆
                String userId1 = SPUtil.getString(this, "userId");
                if (StringUtil.isEmpty(userId1)) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    main_vp.setCurrentItem(1);
                }

                break;
            case R.id.tv_car:
                String userId2 = SPUtil.getString(this, "userId");
                // 判断用户未登陆
                if (StringUtil.isEmpty(userId2)) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    main_vp.setCurrentItem(2);
                }
                break;
            case R.id.tv_person:
                main_vp.setCurrentItem(3);
                break;
        }
    }

    /**
     * 文字是否选中的方法
     */
    private void setTextSelectedOrNo(int index) {
        // Clearing all four first leaves exactly one selected for index 0 to 3 and none for any
        // other value; index 2, for example, selects only tv_car.
        tv_home.setSelected(false);
        tv_classify.setSelected(false);
        tv_car.setSelected(false);
        tv_person.setSelected(false);
        if (index == 0) {
            tv_home.setSelected(true);
        }
        if (index == 1) {
            tv_classify.setSelected(true);
        }
        if (index == 2) {
            tv_car.setSelected(true);
        }
        if (index == 3) {
            tv_person.setSelected(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so all key handling here is left to exitSystem.
        ActivityManager.getActivityManager().exitSystem(MainActivity.this, keyCode, event);
        return false;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(commonReceiver);
        super.onDestroy();
    }

    @Override
    public void receiverDone() {
        // The label is set directly because setCurrentItem(2) fires no page-change event when the
        // pager is already on page 2.
        setTextSelectedOrNo(2);
        main_vp.setCurrentItem(2);
    }


    /**
     * Handles the storage request result. A permanent denial shows a dialog leading to system
     * settings with request code 100; any other denial shows a toast and closes this activity.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                // 提示用户去设置页面手动授权。
                AndPermission.defaultSettingDialog(MainActivity.this, 100).setTitle("权限申请失败")
                        .setMessage("我们需要的使用内存卡的权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！").setPositiveButton("好，去设置")
                        .show();

            } else {
                ToastUtil.showToast("我们需要的使用内存卡的权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！");
                finish();
            }
        }

    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private void loginPost(){
        String name=SPUtil.getString(this,"phone");
        String pwd=SPUtil.getString(this,"password");
        if (StringUtil.isEmpty(name)||StringUtil.isEmpty(pwd)){
          //  不做操作
        }else{
            // Posts the saved credentials as phone and password fields; what 0 marks the reply for
            // onSucceed.
            Request<UserVO> userVORequest=new ReqBase<>(HttpAddress.LOGIN, RequestMethod.POST,UserVO.class);
            userVORequest.add("phone",name);
            userVORequest.add("password",pwd);
            request(0,userVORequest,this,false,false);
        }

    }
    @Override
    public void onSucceed(int what, Response response) {
        // Only the login reply is handled; a null response, null body or a code other than
        // Constant.CODE_SUCCESS leaves the stored levels unchanged.
        if (what==0){
            if (response==null||response.get()==null){
                return;}
            UserVO userVO= (UserVO) response.get();
            if (userVO!=null&&!StringUtil.isEmpty(userVO.code)&&userVO.code.equals(Constant.CODE_SUCCESS)){
                // Both levels are stored as strings by appending an empty string.
                SPUtil.putString(this,"user_level",userVO.jsonData.user_level+"");
                SPUtil.putString(this,"team_level",userVO.jsonData.team_level+"");
            }

        }


    }
    @Override
    public void onFailed(int what, Response response) {

    }

    @Override
    public void sureAndCancleAction(int position) {

    }

    @Override
    public void cancelAction() {

    }

    @Override
    public void sureAction() {
        //已读置为false
        SPUtil.putBoolean(this,"hasNews",false);
        // Clearing the flag first stops onResume from showing the notice again. A non-empty userId
        // counts as logged in: read_message is reset to 0 and the announcement screen opens;
        // otherwise the login screen opens.
        String userId = SPUtil.getString(this, "userId");
        // 判断用户未登陆
        boolean isLogin=false;
        if (!StringUtil.isEmpty(userId)) {
            isLogin=true;
        }
        Intent intent=new Intent();
        if (isLogin){
            SPUtil.putInt(MainActivity.this,"read_message",0);
            intent.setClass(MainActivity.this, AnnouncementActivity.class);
        }else{
            intent.setClass(MainActivity.this, LoginActivity.class);
        }
        startActivity(intent);

    }
}
