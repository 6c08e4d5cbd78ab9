/*
 * Request sending one identity-card picture as encoded text, with the card side in CardType as a
 * string.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class SendOCRCardModel {
    public String UserId;
    public String SessionKey;
    public String CardType;//0:正面 1:反面
    public String PicUrlEncode;
}
