package com.alnevex.xm.cartrain.http.model.car;

/**
 * Asks for bookable slots on one date near a position. SeqType is 0 unless set.
 */
public class SendBookingTrain {
    /**
     * SessionKey : 需要
     * StuCardId : 需要
     * UserId : 需要
     * BookDate : 预约日期
     * lon : 经度
     * lat : 纬度
     */
    public String SessionKey;
    public String StuCardId;
    public String UserId;
    public String BookDate;
    public double lon;
    public double lat;
    public int SeqType=0;//预约时段
    public int PageIndex;
    public int PageSize;
}
