/*
 * Singleton naming menu and training commands under the "ZBAppCenter" segment, which it shares
 * with MainController; its two training strings equal CarController's but go to a different path.
 */
package com.alnevex.xm.cartrain.controller;

public class MuneController extends BaseController{
    private static MuneController _c;

    public static MuneController getInstance(){

        if(_c==null){
            _c=new MuneController();
        }
        return _c;
    }

    private MuneController(){
        super("ZBAppCenter");
    }

    public static final String GETMENU = "GetMenu";//train 中车  study学车  entertainment休闲
    public static final String GETTRAINSTA = "TrainStat";//开始训练
    public static final String GET_TRAIN_DETAIL = "TrainDetail";//获取训练详情

}
