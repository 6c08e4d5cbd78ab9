/*
 * User id, student card id, session key and a separate card id.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

public class SendTrainstatBaseModel {
    public String UserId;
    public String StuCardId;
    public String SessionKey;
    public String CardId;

}
