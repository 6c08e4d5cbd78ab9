/*
 * Both constructors call init, which turns on JavaScript and DOM storage; no other setting is
 * changed here.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页控件（原为 X5 内核封装，现直接用系统 WebView），开启 JS 与 DOM 存储
 */
public class GciX5WebView extends WebView {

    public GciX5WebView(Context context) {
        super(context);
        init();
    }

    public GciX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
