/*
 * Singleton naming the industry news list and detail commands under the "Industry" segment; the
 * detail command is stored in the field named CMD_UNREAD_COUNT.
 */
package com.alnevex.xm.cartrain.controller;

public class MainIndustryController extends BaseController {
    private static MainIndustryController _c;
    public static MainIndustryController getInstance(){
        if(_c==null){
            _c=new MainIndustryController();
        }
        return _c;
    }

    private MainIndustryController(){
        super("Industry");
    }

    //interfaces
    /** 行业动态详情 */
    public static final String CMD_UNREAD_COUNT = "NewsDetail";
    /** 行业动态列表 */
    public static final String NEWSLIST = "NewsList";
}
