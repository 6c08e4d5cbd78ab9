package com.alnevex.xm.cartrain.http.model.car;

/**
 * Confirms a booking. BookClassId carries the id of the chosen time slot.
 */
public class SendSureBookModel {

    /**
     * SessionKey : 该Key返回时需要
     * StuCardId : 证件编号；需要
     * UserId : 该用户Id返回需要
     * BookClassId : 时段id,回传对应时段的id
     */
    public String SessionKey;
    public String StuCardId;
    public String UserId;
    public String BookClassId;
}
