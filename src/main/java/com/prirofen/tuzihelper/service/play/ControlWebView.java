package com.prirofen.tuzihelper.service.play;

import android.content.Context;
import android.webkit.WebView;

/**
 * <p>网页操作类. </p>
 * 主要用于打开网页，加载网页，销毁网页，重新加载网页，清除网页缓存
 */
public class ControlWebView {
    private Context m_context;

    /**
     * 控制网页打开类构造函数
     * @param context
     */
    public ControlWebView(Context context) {
        m_context = context;
    }

    /**
     * 通过打开一个网页地址
     * @param webview
     * @param url
     */
    public void loadPageUrl(WebView webview, String url) {
        // The page is loaded into the WebView passed in; this class keeps no WebView of its own.
        webview.loadUrl(url);
    }

    /**
     * 销毁一个网页
     * @param webview
     */
    public void destoryPage(WebView webview) {
        // Only the caches are dropped here, and the WebView object itself stays with the caller.
        clearCache(webview);
        webview.destroyDrawingCache();
    }

    /**
     * 清除网页缓存
     * @param webview
     */
    public void clearCache(WebView webview) {
        webview.clearCache(true);
    }

    /**
     * 重新加载一个网页
     * @param webview
     * @param url
     */
    public void reloadPageUrl(WebView webview, String url) {
        // The reload is replaced by loadUrl straight after, so the page left showing is url.
        webview.reload();
        webview.loadUrl(url);
    }
}
