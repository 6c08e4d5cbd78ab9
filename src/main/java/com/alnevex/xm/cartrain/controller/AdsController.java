/*
 * Singleton naming the ads list and ad detail commands, which the inherited doHttpTask sends under
 * the "Ads" URL segment.
 */
package com.alnevex.xm.cartrain.controller;

public class AdsController extends BaseController{

    private static AdsController _c;

    public static AdsController getInstance(){
        if(_c==null){
            _c=new AdsController();
        }
        return _c;
    }

    private AdsController(){
        super("Ads");
    }

    //Cmd
    public static final String  CMD_ADSLIST = "AdsList";//广告列表
    public static final String  CMD_NEW_ADS_DETAIL = "NewAdsDetail";//广告详情
}
