/*
 * Singleton naming the train start and train detail commands under the "ZBAppTrain" URL segment;
 * MuneController sends the same two command strings under "ZBAppCenter".
 */
package com.alnevex.xm.cartrain.controller;

public class CarController extends BaseController{
    private static CarController _c;

    public static CarController getInstance(){

        if(_c==null){
            _c=new CarController();
        }
        return _c;
    }

    private CarController(){
        super("ZBAppTrain");
    }

    public static final String TRAINSTART = "TrainStat";//开始训练（登录）
    public static final String TRAINDETAIL = "TrainDetail";//获取单个学员训练信息,包括学员昵称、头像，教练昵称，头像

}
