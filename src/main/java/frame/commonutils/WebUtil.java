package frame.commonutils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView设置
 */
public class WebUtil {

    /**
     * 加载网页前的设置：开启js，页面跳转留在本WebView中
     */
    public static void webLoadUrlSet(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * 加载html片段
     */
    public static void webLoadHtml(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
