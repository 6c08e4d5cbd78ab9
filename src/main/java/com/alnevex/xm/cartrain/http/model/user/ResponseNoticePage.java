/*
 * Single-field holder for the Url of a page to open.
 */
package com.alnevex.xm.cartrain.http.model.user;

/**
 * 服务协议页面
 */
public class ResponseNoticePage {
    public String Url;
}
