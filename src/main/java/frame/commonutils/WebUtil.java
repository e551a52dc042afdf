/*
 * Helpers that turn on JavaScript in a WebView and load an HTML string into it.
 */
package frame.commonutils;

import android.webkit.WebView;

/**
 * WebView设置
 */
public class WebUtil {

    /**
     * 加载网页前的设置：开启js
     */
    public static void webLoadUrlSet(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * 加载html片段
     */
    public static void webLoadHtml(WebView webView, String html) {
        // With a null base URL and null history URL, the string is loaded as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
