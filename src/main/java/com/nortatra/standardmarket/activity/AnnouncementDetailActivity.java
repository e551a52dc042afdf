/*
 * Shows a single notice. It reads the id extra, posts it to the notice detail endpoint, and fills
 * in the title, time and HTML body. This happens only when the response code matches success and
 * jsonData is a JSON object. Failed requests and other responses leave the screen unchanged.
 */
package com.nortatra.standardmarket.activity;

import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatra.standardmarket.attre.Constant;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;
import com.nortatra.standardmarket.vo.response.AnnouncementVO;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import frame.commonutils.StringUtil;
import frame.customviews.cstview.MyTextView;
import frame.nohttp.FastJsonRequest;
import frame.nohttp.HttpListener;

/**
 * 系统公告的详情
 * */

public class AnnouncementDetailActivity extends SwipeBaseActivity implements HttpListener {

    @BindView(R.id.tv_title)
    MyTextView tvTitle;
   @BindView(R.id.tv_time)
    MyTextView tvTime;
   @BindView(R.id.tv_type)
    MyTextView tvType;

   @BindView(R.id.webview)
    WebView webView;

    private AnnouncementVO announcementVO;

    private String noticeId = "";

    @Override
    public void initComponents() {
        // noticeId stays "" when the extra is missing or empty, and the request is still sent with
        // that value.
        if(!StringUtil.isEmpty(getIntent().getStringExtra("id"))){
            noticeId = getIntent().getStringExtra("id");
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_announcement_detail);
        ButterKnife.bind(this);
        titleLeftAndCenter("公告详情");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Request<JSONObject> request = new FastJsonRequest("https://api.shop.example/v1/account/notice/detail");
        request.add("noticeId",noticeId);
        request(0,request,this,false,true);
    }

    @Override
    public void onSucceed(int what, Response response) {
        if(null != response && null != response.get() && what == 0){
            JSONObject jsonObject = (JSONObject) response.get();
            // All conditions must hold; otherwise nothing is displayed.
            if(null != jsonObject && !StringUtil.isEmpty(jsonObject.getString("code")) && jsonObject.getString("code").equals(Constant.CODE_SUCCESS) && jsonObject.get("jsonData") != null && jsonObject.get("jsonData") instanceof JSONObject){
                announcementVO = JSON.parseObject(jsonObject.get("jsonData").toString(), AnnouncementVO.class);
                if(announcementVO != null)
                setDatas();
            }
        }
    }

    @Override
    public void onFailed(int what, Response response) {

    }

    private void setDatas(){
        if(announcementVO!=null){
            tvTitle.setMyText(announcementVO.title);
            // modifyTime is shown exactly as the server sends it.
            tvTime.setMyText(announcementVO.modifyTime);
            String content = announcementVO.content;
            // The content is inserted unescaped as the HTML body of a minimal page, with a null
            // base URL.
            webView.loadDataWithBaseURL(null,"<html><head><title></title></head><body>"+content+"</body></html>", "text/html", "utf-8", null);
        }
    }

}
