/*
 * Singleton naming the home screen commands under the "Home" URL segment; the two VIP command
 * strings start in lower case, unlike the rest, and are sent exactly as written.
 */
package com.alnevex.xm.cartrain.controller;

/** 首页
 */
public class HomeController extends BaseController {
	private static HomeController _c;
	public static HomeController getInstance(){

		if(_c==null){
			_c=new HomeController();
		}
		return _c;
	}
	
	private HomeController(){
		super("Home");
	}

	public static final String CMD_HOME_DATA = "Data";//获取最新动态，热门教练 
	public static final String CMD_HOME_GETVIPURL = "getVIPUrl";//获取VIP会员链接
	public static final String CMD_HOME_VIPICONS = "getVIPIcons";//获取VIP会员图标
}
