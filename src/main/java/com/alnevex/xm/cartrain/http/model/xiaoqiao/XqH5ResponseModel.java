/*
 * Response body holding a single Url string returned by the server.
 */
package com.alnevex.xm.cartrain.http.model.xiaoqiao;

public class XqH5ResponseModel {

    public String Url;
}
