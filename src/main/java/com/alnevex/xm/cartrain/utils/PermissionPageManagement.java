/*
 * Tries up to three settings screens in order and stops at the first one that starts: a vendor
 * permission editor when the manufacturer check matches, then this app's details page, then the
 * general settings.
 */
package com.alnevex.xm.cartrain.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 打开本应用的系统权限设置页
 */
public class PermissionPageManagement {

    /** 小米系统有单独的应用权限页，其他系统打开应用详情页；都打不开时打开系统设置 */
    public static void goToSettingPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        String pkg = activity.getPackageName();
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", pkg);
            if (start(activity, intent)) {
                return;
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI limits the details page to this app.
        intent.setData(Uri.fromParts("package", pkg, null));
        if (!start(activity, intent)) {
            start(activity, new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * Any exception, such as ActivityNotFoundException when nothing handles the intent, returns
     * false so the caller tries the next screen.
     */
    private static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
