/*
 * Login request like SendLoginModel, but with a single AppInfo in place of ApplicationInfo and
 * ApplicationVer, and without Source.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class SendLoginModelNew {

    public String UserId;//用户名
    public String Pwd;//密码
    public String SMSCode;//短信验证码
    public String AppId;
    public String AppVer;
    public String AppInfo;
    public int OperType;
    public String OperInfo;
    public String OperVer;
}
