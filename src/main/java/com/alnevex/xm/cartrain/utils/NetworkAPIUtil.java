/*
 * Reports whether the active network, read through ConnectivityManager, is connected. A null
 * context, a missing service or any exception, such as a SecurityException when the network-state
 * permission is missing, gives false.
 */
package com.alnevex.xm.cartrain.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkAPIUtil {

    /** 当前是否有可用网络连接 */
    @SuppressWarnings("deprecation")
    public static boolean isConnectivity(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is still connecting gives false.
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
