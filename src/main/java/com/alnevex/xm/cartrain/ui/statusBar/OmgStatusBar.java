/*
 * Styles the status bar of an Activity, or of the Activity holding a Fragment, and reports the
 * status bar height. The two static with factories wrap the host, since the constructor is
 * private. set applies the fit-system-windows flag to the root view, makes the status bar
 * translucent and paints the navigation bar white. It then asks for dark status text and falls
 * back to a solid status bar color when that isn't supported, returning this so calls can chain.
 */
package com.alnevex.xm.cartrain.ui.statusBar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

public final class OmgStatusBar {

    private Object mHost;

    private OmgStatusBar(Object host) {
        mHost = host;
    }

    private Activity hostActivity() {
        // A Fragment is resolved through requireActivity and anything else is cast to Activity,
        // which holds because only the Activity and Fragment factories can create an instance.
        return mHost instanceof Fragment ? ((Fragment) mHost).requireActivity() : (Activity) mHost;
    }


    // 界面设置状态栏
    public static OmgStatusBar with(Activity host) {
        return new OmgStatusBar(host);
    }

    // Fragment 设置状态栏
    public static OmgStatusBar with(Fragment host) {
        return new OmgStatusBar(host);
    }

    // 设置状态栏
    public OmgStatusBar set(int statusBarColor,
                            boolean fitSystemWindow) {
        // set and getStatusBarHeight both resolve the host to its Activity, so a Fragment host
        // must be attached.
        Activity activity = hostActivity();
        StatusBarUtils.setRootViewFitsSystemWindows(activity, fitSystemWindow);
        // 设置背景透明
        StatusBarUtils.setTranslucentStatus(activity);
        activity.getWindow().setNavigationBarColor(Color.parseColor("#ffffff"));
        // 设置状态栏字体黑白，不支持时改用状态栏颜色
        if (!StatusBarUtils.setStatusBarDarkTheme(activity, true)) {
            StatusBarUtils.setStatusBarColor(activity, statusBarColor);
        }
        return this;
    }

    public int getStatusBarHeight( ) {
        Activity activity = hostActivity();
        Resources resources = activity.getResources();
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when the name isn't found, and the height then stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }


}
