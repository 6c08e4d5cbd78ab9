/*
 * Singleton naming the message commands (unread count, my messages and mark as read), which the
 * inherited doHttpTask sends under the "Msg" URL segment.
 */
package com.alnevex.xm.cartrain.controller;

/** 消息相关Controller
 */
public class MsgController extends BaseController {
    private static MsgController _c;
    public static MsgController getInstance(){

        if(_c==null){
            _c=new MsgController();
        }
        return _c;
    }

    private MsgController(){
        super("Msg");
    }

    //Cmd
    /** 获取未读消息数量 */
    public static final String CMD_UNREAD_COUNT = "UnReadCount";
    /** 获取我的消息 */
    public static final String CMD_GET_MSGS = "MyMsgs";
    /** 阅读消息 */
    public static final String  CMD_MSGREAD = "MsgRead";

}
