/*
 * Single entry point for hiding an activity's soft keyboard; all the work happens in
 * AppUtil.closeSoftInput.
 */
package com.alnevex.xm.cartrain.utils;

import android.app.Activity;

import com.alnevex.nutil.AppUtil;

/**
 * 软键盘工具
 */
public class KeyboardUtils {

    /** 隐藏软键盘（同 AppUtil.closeSoftInput） */
    public static void hideKeyboard(Activity activity) {
        AppUtil.closeSoftInput(activity);
    }
}
