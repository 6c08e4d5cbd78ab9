/*
 * Request naming one transfer part of an order, with a reject key and condition, plus user and
 * session.
 */
package com.alnevex.xm.cartrain.http.model.order;

public class SendRejectTransfer {
    public String UserId;
    public String  SessionKey;
    public String  OrderNO;
    public int  TransferPart;
    public String  RejectKey;
    public String  RejectCondition;
}
