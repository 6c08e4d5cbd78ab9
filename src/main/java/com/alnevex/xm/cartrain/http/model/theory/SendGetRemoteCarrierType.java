/*
 * Request carrying user id, session key and card id.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class SendGetRemoteCarrierType {
    public String UserId;
    public String SessionKey;
    public String CardId;
}
