/*
 * Request naming an intended school by corpId, with vehicle type, certificate number and Source.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class SendIntentionCorpModel {
    public String vehicleType;
    public String certNum;
    public String corpId;
    public int Source;
}
