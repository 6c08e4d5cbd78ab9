package com.alnevex.xm.cartrain.http.model.car;

/**
 * Asks for the bookable dates of one learner, by session key, user id and card id.
 */
public class SendBookDate {
    //    SessionKey  返回头中提供的密钥
//    UserId  员工ID
//    StuCardId  证件
    public String SessionKey;
    public String UserId;
    public String StuCardId;
}
