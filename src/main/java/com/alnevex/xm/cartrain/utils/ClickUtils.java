/*
 * Filters repeated taps on one view within 500 ms, using one global last-click record shared by
 * all views.
 */
package com.alnevex.xm.cartrain.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击
 */
public class ClickUtils {

    /** 同一控件两次点击的最小间隔（毫秒） */
    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;
    private static int lastViewHash;

    /** 同一控件在间隔内再次点击时返回 true，调用方应忽略这次点击 */
    public static synchronized boolean isFastDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int hash = System.identityHashCode(view);
        // Only the last view is remembered: taps on A, B, A 100 ms apart are all allowed.
        boolean fast = hash == lastViewHash && now - lastClickTime < MIN_CLICK_INTERVAL;
        lastViewHash = hash;
        lastClickTime = now;
        return fast;
    }
}
