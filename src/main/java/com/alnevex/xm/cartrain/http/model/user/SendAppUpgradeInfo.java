package com.alnevex.xm.cartrain.http.model.user;

/**
 * App更新请求信息
 */
public class SendAppUpgradeInfo {

    /**
     * AppId : string1
     * AppVer : 1.3.7
     * AppInfo : STXC
     * Source : 1
     */
    public String AppId; //App _id,否则检查不到
    public String AppVer; //App的版本
    public String AppInfo;//App的名称
    /**
     * 1 marks the app as caller, as in the sample above.
     */
    public int Source; //1：app
}
