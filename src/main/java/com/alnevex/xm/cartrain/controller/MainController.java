/*
 * Singleton whose home refresh command is sent under "ZBAppCenter", the same segment
 * MuneController uses.
 */
package com.alnevex.xm.cartrain.controller;

public class MainController extends BaseController{

    private static MainController _c;

    public static MainController getInstance(){
        if(_c==null){
            _c=new MainController();
        }
        return _c;
    }

    private MainController(){
        super("ZBAppCenter");
    }
    //ADSLIST首页
    public static final String ADSLIST = "HomeRefresh";

}
