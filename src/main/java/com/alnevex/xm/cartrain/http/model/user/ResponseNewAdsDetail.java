/*
 * Detail of one ad, including how long it is shown and where a tap leads.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class ResponseNewAdsDetail {


    public String adsid;

    /**
     * 广告时长  单位 秒
     */
    public int adsvideotime;
    /**
     * 广告跳转地址
     */
    public String adsindexurl;

    /**
     * 广告标题
     */
    public String adstick;

}
