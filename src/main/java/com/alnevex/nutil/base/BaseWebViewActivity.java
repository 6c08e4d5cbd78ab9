/*
 * Base web page holding an unset WebView field and default WebViewClient and WebChromeClient
 * instances for subclasses.
 */
package com.alnevex.nutil.base;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页页面基类
 */
public class BaseWebViewActivity extends BaseActivity {
    protected WebView webview;
    protected WebViewClient webclient = new WebViewClient();
    protected WebChromeClient webchromeclient = new WebChromeClient();
}
