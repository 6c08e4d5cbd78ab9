/*
 * Message row with a numeric id alongside the string MsgId, plus type, status, time and content.
 */
package com.alnevex.xm.cartrain.http.model.msg;

public class MyMessageModel {
    public int id;
    public String MsgId;
    public int MsgType;
    public int MsgStatus;
    public String MsgTime;
    public String MsgContent;
}
