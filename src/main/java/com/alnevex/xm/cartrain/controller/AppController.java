/*
 * Singleton naming the app install, upgrade and exception commands, sent under the "App" URL
 * segment; InstallNuit sends the install and upgrade ones.
 */
package com.alnevex.xm.cartrain.controller;

/** 应用Controller
 */
public class AppController extends BaseController {
	private static AppController _c;
	public static AppController getInstance(){

		if(_c==null){
			_c=new AppController();
		}
		return _c;
	}

	private AppController(){
		super("App");
	}

	//Cmd
	public static final String CMD_APP_INSTALL = "AppInstall";//应用安装
    public static final  String CMD_AppUpgrade="AppUpgrade";//更新信息
    /** 获取APP更新信息 */
    public static final String CMD_GET_UPGRADE_INFO = "GetUpgradeInfo";

    /**
     * AppUpgradeController's field of the same name sends "SaveAppException" instead, under a
     * different segment.
     */
    public static final String CMD_SAVE_APP_EXCEPTION = "SaveException";

	
}
