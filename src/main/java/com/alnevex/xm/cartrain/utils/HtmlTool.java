/*
 * Applies one shared set of WebView options to the app's web pages. The zoom variant adds pinch
 * zoom on top of the same base settings.
 */
package com.alnevex.xm.cartrain.utils;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 设置
 */
public class HtmlTool {

    /** H5 页面通用设置：JS、DOM 存储、文件访问、混合内容、自适应屏幕 */
    public static void initWebSettings(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Fixing text zoom at 100 stops the page layout from following the system font size.
        settings.setTextZoom(100);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTP subresources are blocked on HTTPS pages. The API check is needed because
            // setMixedContentMode only exists from Lollipop.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /** 通用设置外加双指缩放（不显示缩放按钮） */
    public static void initWebSettingsSupportZoom(WebView webView) {
        if (webView == null) {
            return;
        }
        initWebSettings(webView);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Built-in zoom turns on pinch gestures, and hiding the display controls removes the
        // on-screen buttons while pinch keeps working.
        settings.setDisplayZoomControls(false);
    }
}
