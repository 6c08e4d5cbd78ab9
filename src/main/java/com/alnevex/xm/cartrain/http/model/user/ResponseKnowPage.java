/*
 * Single-field holder for the Url of a page that is not yet opened.
 */
package com.alnevex.xm.cartrain.http.model.user;

/**
 * 待开通页面
 */
public class ResponseKnowPage {
    public String Url;//地址
}
