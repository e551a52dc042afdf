/*
 * Loads the page whose address arrives in the launching intent's "url" extra into web_view, after
 * the parent class's own data setup has run.
 */
package com.nortatra.standardmarket.activity;

import android.webkit.WebView;

import com.nortatra.standardmarket.R;

/**
 * @Description: 按传入的title和url显示网页
 */
public class WebActivity extends CommonWebActivity {

    @Override
    public void initData() {
        super.initData();
        WebView web_view = findViewById(R.id.web_view);
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

}
