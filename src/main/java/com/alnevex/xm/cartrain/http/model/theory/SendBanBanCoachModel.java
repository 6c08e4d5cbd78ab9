/*
 * Request carrying user id, session key and card id.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class SendBanBanCoachModel {
    /**
     *是否完善教练信息 模型
     */
    public String UserId;
    public String SessionKey;
    public String CardId;
}
