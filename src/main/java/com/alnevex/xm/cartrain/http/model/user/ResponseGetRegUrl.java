/*
 * Holds the single address returned when a registration address is requested.
 */
package com.alnevex.xm.cartrain.http.model.user;

/**
 * 获取随机地址接口
 */
public class ResponseGetRegUrl {
    public String Url;
}
