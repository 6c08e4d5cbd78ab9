/*
 * After the parent's onCreate sets up webview, a customHtml extra, if present, is loaded into it
 * as HTML with no base URL.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;

/**
 * 网页页面：AdWebviewActivity 读取 "Url"/"Adstitle"，另支持 "customHtml" 直接显示 HTML 内容
 */
public class WebviewActivity extends AdWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String customHtml = getIntent().getStringExtra("customHtml");
        if (customHtml != null) {
            webview.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);
        }
    }
}
