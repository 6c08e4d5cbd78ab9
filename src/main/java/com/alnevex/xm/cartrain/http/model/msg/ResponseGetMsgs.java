/*
 * One page of messages. Items has no initializer, so it stays null until assigned.
 */
package com.alnevex.xm.cartrain.http.model.msg;

import java.util.List;

public class ResponseGetMsgs {
    public int PageIndex;
    public int PageSize;
    public int TotalRecord;
    public List<MsgModel> Items;
}
