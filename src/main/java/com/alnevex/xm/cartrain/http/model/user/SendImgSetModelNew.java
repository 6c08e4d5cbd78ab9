/*
 * Request with a user id, the typed picture code and its PicId.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class SendImgSetModelNew {
    public String UserId;
    public String Code;//图形验证码
    public String PicId;
}
