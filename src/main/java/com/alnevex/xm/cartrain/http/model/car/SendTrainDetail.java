package com.alnevex.xm.cartrain.http.model.car;

/**
 * Asks for training details within the StartTime to EndTime range.
 */
public class SendTrainDetail {
    /**
     * UserId : 用户Id
     * CardId : 证件号
     * StartTime : 开始时间
     * EndTime : 结束时间
     * SessionKey : 回传密钥
     */
    public String UserId;
    public String CardId;
    public String StartTime;
    public String EndTime;
    public String SessionKey;
}
