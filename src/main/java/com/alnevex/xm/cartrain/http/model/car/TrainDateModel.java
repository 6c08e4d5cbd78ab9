/*
 * A serializable pair of a date label and a booking date, plus a locally computed day string.
 */
package com.alnevex.xm.cartrain.http.model.car;

import java.io.Serializable;

public class TrainDateModel implements Serializable {
//    DateName  日期名称
//    BookDate  预约日期
    public String DateName;
    public String BookDate;
    public String calculteDateStr;//计算得到的天数

}
