package com.alnevex.xm.cartrain.http.model.car;

/**
 * Cancels one booking, named by its BookRecordId from a booking record.
 */
public class SendCancelBookModel {
    /**
     * SessionKey : 需要
     * StuCardId : 需要
     * UserId : 需要
     * BookRecordId : 预约记录ID
     */
    public String BookRecordId;
    public String SessionKey;
    public String StuCardId;
    public String UserId;
}
