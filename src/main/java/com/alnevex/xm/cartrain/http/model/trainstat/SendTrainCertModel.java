/*
 * Base request of user id, card id and session key.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

public class SendTrainCertModel {
    public String UserId;
    public String CardId;
    public String SessionKey;
}
