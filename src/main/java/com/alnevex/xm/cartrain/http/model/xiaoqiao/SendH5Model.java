/*
 * Request body carrying a user's id, session key and card id.
 */
package com.alnevex.xm.cartrain.http.model.xiaoqiao;

public class SendH5Model {
    /**
     * 用户ID号
     */
    public String UserId;
    /**
     * 用户SessionKey
     */
    public String SessionKey;

    public String CardId;
}
