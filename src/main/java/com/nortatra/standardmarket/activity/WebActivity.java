package com.nortatra.standardmarket.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;

import frame.commonutils.WebUtil;

/**
 * @Description: 按传入的title和url显示网页
 */
public class WebActivity extends SwipeBaseActivity {
    private String title;
    private String url;
    private WebView web_view;

    @Override
    public void initComponents() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("url");
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_commonweb);
        web_view = findViewById(R.id.web_view);
        WebUtil.webLoadUrlSet(web_view);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        titleLeftAndCenter(title);
        web_view.loadUrl(url);
    }

}
