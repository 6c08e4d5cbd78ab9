/*
 * Request with an app type, defaulting to 2, and an app kind.
 */
package com.alnevex.xm.cartrain.http.model.appupgrade;

public class SendAboutZbModel {

    //应用类型
    public int AppType = 2;
    //应用种类
    public int AppKind;
}
