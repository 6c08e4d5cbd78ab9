/*
 * Static helpers: a shared Gson, the app's version name, splitting memo text on asterisks, random
 * UUID strings and an MD5 form of one, and a blank-string check.
 */
package com.alnevex.nutil.comm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 通用工具
 */
public class CommonTool {

    public static Gson gson = new Gson();

    /** 当前版本名 */
    public static String getCurrVer(Context context) {
        PackageManager pm = context.getPackageManager();
        String currVer = "";
        // If the package is not found, the empty string is returned.
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            currVer = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return currVer;
    }

    /** 获得更新内容 *分割 */
    public static String getUpDateMemo(String Memo) {
        String[] arry = Memo.split("\\*");
        String result = "";
        for (int i = 0; i < arry.length; i++) {
            // Each part gets a trailing newline except the last, plus a leading one when there are
            // several: "a*b" gives "\na\n\nb". Text with no asterisk comes back unchanged.
            result += (arry.length > 1 ? "\n" : "") + arry[i] + (i == arry.length - 1 ? "" : "\n");
        }
        return result;
    }

    public static String getGuid() {
        return UUID.randomUUID().toString();
    }

    public static String getGuidMd5() {
        try {
            // Hashes a fresh random UUID with MD5 into 32 lowercase hex digits; %032x restores
            // leading zeros that BigInteger drops.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(getGuid().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // If hashing fails, a new UUID with its dashes removed is returned, also 32 hex
            // characters.
            return getGuid().replace("-", "");
        }
    }

    public static boolean isNullOrSpace(String str) {
        // trim removes whitespace and control characters, so " \t" counts as blank.
        return str == null || str.trim().length() == 0;
    }
}
