/*
 * Singleton naming the single hot-outlet command for the home page, sent under the "ZBAppCorp" URL
 * segment.
 */
package com.alnevex.xm.cartrain.controller;

public class MainCropController extends BaseController {
    private static MainCropController _c;
    public static MainCropController getInstance(){
        if(_c==null){
            _c=new MainCropController();
        }
        return _c;
    }

    private MainCropController(){
        super("ZBAppCorp");
    }

    //interfaces
    /** 主页热门网点 */
    public static final String GETHOTFORP = "GetHotCorp";
}
