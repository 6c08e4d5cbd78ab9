/*
 * Transfer confirmation request with user, session, order number, integer part number, SMS code
 * and signature picture, and it is Java-serializable.
 */
package com.alnevex.xm.cartrain.http.model.order;

import java.io.Serializable;

public class SendConfirmTransfer implements Serializable{

    public String  UserId;
    public String  SessionKey;
    public String  OrderNO;
    public int  TransferPart;
    public String SMSCode;
    public String PicSignature;



}
