/*
 * Single-field holder whose AppId is the value returned for an install record.
 */
package com.alnevex.xm.cartrain.http.model.user;

/**
 *
 * App安装返回信息
 *
 */

public class ResponseAppInstall {
    public String AppId;//appid，服务器返回
}
