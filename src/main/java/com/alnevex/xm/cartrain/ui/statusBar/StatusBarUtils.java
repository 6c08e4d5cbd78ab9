/*
 * Static helpers that change an activity's window flags or its decor view's system UI flags,
 * keeping no state of their own. The decor-flag methods read the current flags and only add or
 * remove bits, so calls can be combined. Status bar colour and the light-bar flag need API 21 and
 * API 23.
 */
package com.alnevex.xm.cartrain.ui.statusBar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：沉浸式、状态栏颜色、状态栏字体深浅色。
 */
public class StatusBarUtils {

    /**
     * No instances; all members are static.
     */
    private StatusBarUtils() {
    }

    /**
     * 内容根布局是否为状态栏留出空间（fitsSystemWindows）
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Does nothing before setContentView has added the content child.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        View root = content.getChildAt(0);
        root.setFitsSystemWindows(fitSystemWindows);
        // Asks for insets again so the changed flag takes effect without waiting for another
        // layout change.
        root.requestApplyInsets();
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared because it prevents setStatusBarColor from taking
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR keeps flags already set; LAYOUT_FULLSCREEN draws content under the bar, and
        // LAYOUT_STABLE keeps insets steady when bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏字体：dark 为深色字（浅色背景用）。
     *
     * @return 是否设置成功（API 23 起系统支持）
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            // Only the light-status-bar bit changes; for example, other bits such as fullscreen
            // layout stay as they were.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        // Returns true on every call; the result does not depend on the API level.
        return true;
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The window must draw the system bar background for the colour to show, hence the flag
        // first.
        window.setStatusBarColor(color);
    }
}
