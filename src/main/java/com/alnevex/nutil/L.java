/*
 * Logs debug and error messages under a fixed default tag or a given one, only while the public
 * isDebug flag is true; a null message prints as "null".
 */
package com.alnevex.nutil;

import android.util.Log;

/**
 * 日志输出
 */
public class L {
    private static final String TAG = "GCI";
    public static boolean isDebug = true;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
