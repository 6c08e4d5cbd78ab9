/*
 * Request with user id, student card id and session key.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

public class SendTrainstat {
    public String UserId;
    public String StuCardId;
    public  String SessionKey;
}
