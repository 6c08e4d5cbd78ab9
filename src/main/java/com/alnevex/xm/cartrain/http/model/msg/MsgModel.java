/*
 * One message with sender and receiver ids, their integer types, message type, push time, content
 * and read status.
 */
package com.alnevex.xm.cartrain.http.model.msg;

import java.io.Serializable;

public class MsgModel implements Serializable{
    public String MsgId;
    public String Receiver;
    public String Sender;
    public int SenderType;
    public int ReceiverType;
    public int MsgType;
    public String PushTime;
    public String MsgContent;
    public int Status=0;//读取状态 0默认未读 1已读

}
