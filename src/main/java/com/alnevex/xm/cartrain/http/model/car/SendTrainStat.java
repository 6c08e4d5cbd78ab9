package com.alnevex.xm.cartrain.http.model.car;

/**
 * Asks for study-hour statistics. The card field here is CardId, not StuCardId.
 */
public class SendTrainStat {
    //    UserId  用户Id
//    CardId  证件Id
//    SessionKey  返回密钥
    public String UserId;
    public String CardId;
    public String SessionKey;
}
