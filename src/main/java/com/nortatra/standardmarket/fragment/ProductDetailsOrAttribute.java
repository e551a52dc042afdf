/*
 * Holds a WebView and loads product detail content into it when setAndShowWebContent is called.
 * The other lifecycle hooks do nothing.
 */
package com.nortatra.standardmarket.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.BaseFragment;

import frame.commonutils.StringUtil;
import frame.commonutils.WebUtil;

public class ProductDetailsOrAttribute extends BaseFragment {


    private WebView web_show;

    @Override
    public void initComponents() {

    }

    @Override
    public View initView(View view) {
        view = LayoutInflater.from(activity).inflate(R.layout.frag_product_attr, null);
        web_show = (WebView) view.findViewById(R.id.web_show);
        return view;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * 加载商品详情
     */
    public void setAndShowWebContent(String proDetUrl) {
        // A call made before initView has created web_show is dropped, as is an empty URL; nothing
        // is kept for later, so the caller has to call again once the view exists.
        if (!StringUtil.isEmpty(proDetUrl) && web_show != null) {
            WebUtil.webLoadHtml(web_show, proDetUrl);
        }
    }


}
