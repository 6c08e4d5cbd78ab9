/*
 * Request with user, session and card ids plus a pre-card key and number.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class SendPreCardConsume {
    public String UserId;
    public String SessionKey;
    public String CardId;
    public String PreCardKey;
    public String PreCardNo;//卡号

}
