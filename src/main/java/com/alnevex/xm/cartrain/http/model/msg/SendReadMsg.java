/*
 * Request naming one message by user, card, message id and session key.
 */
package com.alnevex.xm.cartrain.http.model.msg;

public class SendReadMsg {
    public String UserId;
    public String CardId;
    public String MsgId;
    public String SessionKey;
}
