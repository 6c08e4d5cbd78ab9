/*
 * Holds the booking date, time slot and training ground name shown after a successful booking.
 */
package com.alnevex.xm.cartrain.http.model.car;

import java.io.Serializable;

public class BookSuccessModel implements Serializable {
    /**
     * 预约日期
     */
    public String dateStr;
    /**
     * 时间段日期
     */
    public String duringTime;
    /**
     * 训练场地名称
     */
    public String EfenceName;
}
