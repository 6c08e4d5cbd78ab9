/*
 * Request with user id, session key, card id and a preset BizId.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class SendRemoteTrainingMsg  {
    public String UserId;
    public String SessionKey;
    public String CardId;
    public String BizId ="10XVRXT00Y4S";//当前值恒定
}
