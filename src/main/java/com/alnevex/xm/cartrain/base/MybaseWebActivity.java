/*
 * Web page base that maps MybaseActiviy's layout and init steps onto web-specific abstract methods
 * and calls setContentView itself in onCreate. Its WebViewClient shows pb_loading when a page
 * starts, then hides it and the loading dialog when the page finishes.
 */
package com.alnevex.xm.cartrain.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 网页页面基类
 */
public abstract class MybaseWebActivity extends MybaseActiviy {

    protected WebView webview;
    protected ProgressBar pb_loading;
    protected WebChromeClient webchromeclient = new WebChromeClient();
    /**
     * Neither client is attached here; a subclass sets them on webview.
     */
    protected WebViewClient webclient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pb_loading != null) {
                pb_loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // canelLoading posts the dismiss, so the dialog closes on the UI thread after this
            // callback returns.
            canelLoading();
            if (pb_loading != null) {
                pb_loading.setVisibility(View.GONE);
            }
        }
    };

    protected abstract int getwebActivityLayoutId();

    protected abstract void initwebViews();

    protected abstract void initwebData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Through MybaseActiviy's setContentView this inflates the web layout and runs
        // initwebViews, then initwebData, all within onCreate.
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return getwebActivityLayoutId();
    }

    @Override
    protected void initViews() {
        initwebViews();
    }

    @Override
    protected void initData() {
        initwebData();
    }

    /** 子类处理网页返回 */
    @Override
    public void onBack() {
    }
}
