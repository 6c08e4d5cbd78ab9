/*
 * onClick forwards to onNoDoubleClick only when ClickUtils.isFastDoubleClick returns false for the
 * view; subclasses implement only onNoDoubleClick.
 */
package com.alnevex.xm.cartrain.utils;

import android.view.View;

/**
 * 防重复点击的监听：间隔内的重复点击被忽略，有效点击交给 onNoDoubleClick
 */
public abstract class OnceClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick(v)) {
            onNoDoubleClick(v);
        }
    }

    /** 有效点击 */
    protected abstract void onNoDoubleClick(View v);
}
