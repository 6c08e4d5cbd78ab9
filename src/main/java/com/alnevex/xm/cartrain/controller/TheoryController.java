/*
 * Holds one shared TheoryController, built with the name "Theory", and the command-name strings
 * for theory, remote-training, question-bank and class-hour requests. The name reaches
 * BaseController once, when the instance is first created.
 */
package com.alnevex.xm.cartrain.controller;

public class TheoryController extends BaseController {

    private static TheoryController instance;

    private TheoryController(){
        super("Theory");
    }

    /**
     * Builds the instance on the first call. Nothing in the class resets the field, so every later
     * call returns that same object, and all callers share whatever BaseController set up in the
     * constructor.
     */
    public static TheoryController getInstance(){
        if(instance == null){
            instance = new TheoryController();
        }
        return instance;
    }

    //需要使用的命令
    public static final String CMD_THEORY_ORDER_URL = "TheoryOrderUrl";
    public static final String CMD_THEORY_QUERY_URL = "TheoryQueryUrl";
    public static final String CMD_THEORY_BRIE_URL = "TheoryBriefUrl";
    public static final String CMD_LOGOUT_REMOTE_TRAINING = "LogoutRemoteTraining";
    public static final String CMD_REMOTE_TRAINING_WEB_URL = "RemoteTrainingWebUrl";
    public static final String CMD_REMOTE_TRAINING_MSG = "RemoteTrainingMsg";
    public static final String CMD_THEORY_CANCEL = "TheoryCancel";
    public static final String CMD_THEORY_RECORDS = "TheoryRecords";
    public static final String CMD_GET_REMOTE_CARRIER_TYPE = "GetRemoteCarrierType";

    public static final String CMD_TIKU_URL = "BanBanExercisesWebUrl";//题库
    public static final String CMD_JKBD_CREATE_STUINFO = "Jkbd_CreateStuInfo";
    public static final String CMD_BANBAN_COACH_LEARN = "BanBanCoachExamWebUrl";
    public static final String CMD_PreCardConsume = "PreCardConsume";//扣课时

}
