/*
 * Request for a page of messages by user, card, page size and index, kind, source and session.
 */
package com.alnevex.xm.cartrain.http.model.msg;

public class SendGetMsgsModel {
    public String UserId;
    public String CardId;
    public int PageSize;
    public int PageIndex;
    public int MsgKind;
    public int Source;
    public String SessionKey;
}
