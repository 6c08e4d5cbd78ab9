/*
 * Singleton naming the notice list, notice detail, feedback detail and latest news commands under
 * the "ZBAppAds" URL segment; its list command string equals AdsController's but goes to a
 * different path.
 */
package com.alnevex.xm.cartrain.controller;

public class MainAdController extends BaseController {
    private static MainAdController _c;
    public static MainAdController getInstance(){
        if(_c==null){
            _c=new MainAdController();
        }
        return _c;
    }

    private MainAdController(){
        super("ZBAppAds");
    }

    //interfaces
    /** 通知列表 */
    public static final String ADSLIST = "AdsList";
    /** 通知内容 */
    public static final String ADSDETAIL = "AdsDetail";

    /** 意见反馈详情 */
    public static final String Feedback = "Feedback";

    /** 最新动态 */
    public static final String OURNEWS = "OurNews";
}
