/*
 * Picture-code reply; its PicId pairs with SendImgSetModelNew, which has matching PicId and Code
 * fields.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class ResponseSMSCodeImg {

    public String PicId;
    public String PicUrl;
}
