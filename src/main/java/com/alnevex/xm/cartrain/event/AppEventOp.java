/*
 * Event holding whether the app was entered or left, as one of two key strings.
 */
package com.alnevex.xm.cartrain.event;

public class AppEventOp {

    public static String ENTER_APP_KEY = "enter";
    public static String OUT_APP_KEY = "leave";

    public String status;

    public AppEventOp(String statu) {
        this.status = statu;
    }
}
