/*
 * Holds one advertisement: id, title, image address and the address a tap opens.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class ResponseAds {

    public String adsimgurl;//android图片地址
    public String adstitle;//标题
    public String adsurl;//点击广告图跳转地址
    public String adsid;
}
