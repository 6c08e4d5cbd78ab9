package com.alnevex.xm.cartrain.http.model.user;

/**
 * App安装上传的信息
 */
public class SendAppInstallModel {

    /**
     * AppVer : 1.3.7
     * OperType : 3
     * OperVer : Android 7.0
     * Imei : 1
     * AppInfo : STXC
     * Source : 1
     */

    public String AppVer; //App版本号,必填参数
    /**
     * Android is 3 here, but SendLoginAndRegisterModel uses 2 for Android in its OperType.
     */
    public int OperType;  //操作系统类型,必填参数,1:IE,2:FIREFOX,3:ANDROID,4:IOS
    public String OperVer; //操作系统版本,必填参数
    public String Imei; // imei,必填参数
    public String AppInfo;//App名称,必填参数
    public int Source;//1:App,必填参数
}
