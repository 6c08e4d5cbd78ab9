/*
 * Opens the dialer and supplies a stable device id. The id is ANDROID_ID when usable; otherwise a
 * random id is kept in private SharedPreferences, so later calls return the same value.
 */
package com.alnevex.xm.cartrain.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 系统功能
 */
public class SystemUtils {

    private static final String PREF_NAME = "system_utils";
    private static final String KEY_PSEUDO_ID = "pseudo_id";
    /** 部分旧设备共用的无效 ANDROID_ID */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    /** 打开拨号盘并填入号码，号码为空时不处理 */
    public static void forwardToPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only fills in the number and needs no call permission; the user still has to
        // press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof Activity)) {
            // A non-activity context has no task to start into, so NEW_TASK is required there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备标识：新系统不能读 IMEI，取 ANDROID_ID；取不到时生成 UUID 并保存，之后一直用它
     */
    public static String getImeiOrPseudoID(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty value or the listed shared value counts as unusable and falls back to the
        // stored id.
        if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_PSEUDO_ID, null);
        if (TextUtils.isEmpty(id)) {
            // The id is 32 hex characters, a UUID with its dashes removed. apply writes
            // asynchronously, but the in-memory preferences already hold the value for the next
            // call.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_PSEUDO_ID, id).apply();
        }
        return id;
    }
}
