/*
 * Singleton naming the outlet, vehicle and area commands that the inherited doHttpTask sends under
 * the "Corp" URL segment. Hot outlets can be fetched with "BookCorps", with "BranchList" (which
 * also covers branches), or with the separate "LoginedBookCorps" command. Of the two canton
 * commands, only the efence one also returns electronic fence updates.
 */
package com.alnevex.xm.cartrain.controller;

/**
 * 网点相关Controller
 */
public class CorpController extends BaseController {
	private static CorpController _c;
	public static CorpController getInstance(){
		if(_c==null){
			_c=new CorpController();
		}
		return _c;
	}

	private CorpController(){
		super("Corp");
	}

	//Cmds
    /** 获取网点信息{xx,512,30.1,111.1} */
    public static final String CMD_CORP_INFO = "CorpInfo";

    /** 主页,获取热门网点 ，同CMD_BRANDCH_LIST */
    public static final String CMD_BOOK_CORPS = "BookCorps";
    /** 主页,获取热门网点,包括支行 */
    public static final String CMD_BRANDCH_LIST = "BranchList";
    /** 主页,查询所有的车型 */
    public static final String CMD_QUERY_VEHICLE_TYPES = "QueryVehicleTypes";
    /** 主页,获取网点所在区域，以及所包含网点信息 */
    public static final String CMD_CORP_POLYGONS = "CorpPolygons";
    /** 添加车辆 */
    public static final String CMD_CORP_Vehicles = "Vehicles";
    /** 获车型 */
    public static final String CMD_CORP_VEHICLE_TYPES = "CorpVehicleTypes";
    /** 获取圈子网点*/
    public static final String CMD_CORPINFO = "LoginedBookCorps";

    /** 主页,获取给定经纬度的网点所在行政区域段，以及所包含网点信息 */
    public static final String CMD_GET_CORP_CANTONS = "GetCorpCantons";
    /** 主页,获取给定经纬度的网点所在行政区域段，以及所包含网点信息--包含电子围栏信息更新 */
    public static final String CMD_GET_EFENCE_CANTONS = "GetEfenceCantons";
    /** 获取网点车辆充电信息*/
    public static final String CMD_CORP_CHARGE_PAGE = "CorpChargePage";

}
