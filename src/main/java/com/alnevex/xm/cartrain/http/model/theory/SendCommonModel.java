/*
 * Common request trio of user id, session key and card id.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class SendCommonModel {
    public String UserId;
    public String SessionKey;
    public String CardId;
}
