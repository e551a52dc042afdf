/*
 * Shows a web page inside the app, with the title and page chosen by the "type" and "title" intent
 * extras. A progress dialog opens before loading and is closed when the WebView reports the page
 * finished.
 */
package com.nortatra.standardmarket.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;

import frame.commonutils.WebUtil;

/**
 * @Description: web
 */
public class CommonWebActivity extends SwipeBaseActivity {
    private int type;
    private String title;
    private WebView web_view;

    @Override
    public void initComponents() {
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            title = getIntent().getStringExtra("title");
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
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void initData() {
        titleLeftAndCenter(title);
        showProgressDialog(this);
        // Type 0, the default when the extra is missing, loads no page; 111 opens the policy page,
        // and any other value opens the help page with that value in its query, e.g. type 3 gives
        // help?type=3.
        if(type != 0) {
            if(type == 111){
                web_view.loadUrl("https://api.shop.example/v1/account/policy");
            }else {
                String link = "https://api.shop.example/v1/account/help?type=" + type;
                web_view.loadUrl(link);
            }
        }
    }

}
