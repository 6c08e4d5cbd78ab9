/*
 * Request naming an ad by AdsId and its placement AdsPlace.
 */
package com.alnevex.xm.cartrain.http.model.user;

/**
 * 广告请求模型
 */
public class SendNewAdsDetail {


    public String AdsId;//广告
    public String AdsPlace;//广告位置
}
