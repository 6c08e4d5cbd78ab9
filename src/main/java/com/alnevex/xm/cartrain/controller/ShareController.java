/*
 * Singleton naming the share log command and the command that fetches an outlet's HTML page, both
 * sent under the "Share" URL segment.
 */
package com.alnevex.xm.cartrain.controller;

/**
 * 分享相关Controller
 */
public class ShareController extends BaseController {
    private static ShareController _c;
    public static ShareController getInstance(){
        if(_c==null){
            _c=new ShareController();
        }
        return _c;
    }

    private ShareController(){
        super("Share");
    }

    //interfaces
    /** 分享Log */
    public static final String CMD_Log = "Log";
    /** 获取网点信息的HTML页面 */
    public static final String CMD_CORP_URL = "CorpUrl";

}
