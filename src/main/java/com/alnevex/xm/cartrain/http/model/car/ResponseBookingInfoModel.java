package com.alnevex.xm.cartrain.http.model.car;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of bookable training grounds. Items starts as an empty list, not null.
 */
public class ResponseBookingInfoModel {
    /**
     * Items  预约训练数组
     * TotalRecord  总数目
     * PageIndex  当前页
     * PageSize  页量
     */
    public List<BookingInfoModel>    Items=new ArrayList<>();
    public long    TotalRecord;
    public int     PageIndex;//当前页
    public int     PageSize;//分页
}
