/*
 * Upgrade query with an app type, defaulting to 2, plus kind and source.
 */
package com.alnevex.xm.cartrain.http.model.appupgrade;

public class SendGetUpgradeInfoModel {
    //应用类型
    public int AppType = 2;
    //应用种类
    public int AppKind;
    public int Source;
}
