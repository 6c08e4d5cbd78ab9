/*
 * Singleton naming commands sent under the "AppUpgrade" URL segment; its upgrade-info command has
 * the same name and string as AppController's, but it reaches a different path because the segment
 * differs.
 */
package com.alnevex.xm.cartrain.controller;

/** 应用升级相关Controller
 */
public class AppUpgradeController extends BaseController {
    private static AppUpgradeController _c;
    public static AppUpgradeController getInstance(){

        if(_c==null){
            _c=new AppUpgradeController();
        }
        return _c;
    }

    private AppUpgradeController(){
        super("AppUpgrade");
    }

    //Cmd
    /** 获取APP更新信息 */
    public static final String CMD_GET_UPGRADE_INFO = "GetUpgradeInfo";
    /** 上报APP操作异常 */
    public static final String CMD_SAVE_APP_EXCEPTION = "SaveAppException";
    /** 获取关于页面相关配置信息 */
    public static final String CMD_GET_ABOUT_ZB = "GetAboutZB";


}
