/*
 * Login request combining credentials, an optional SMS code, app name and version, and device
 * operation type, info and version, plus Source.
 */
package com.alnevex.xm.cartrain.http.model.user;

/**
 * 登录信息
 */
public class SendLoginModel {

    public String UserId;
    public String Pwd;
    public String AppId;
    public String AppVer;
    public String ApplicationInfo;
    public String ApplicationVer;
    public int OperType;
    public String OperInfo;
    public String OperVer;
    public int Source;

    public String SMSCode;//短信验证码
}
