package com.alnevex.xm.cartrain.http.model.car;

import java.io.Serializable;

/**
 * A single booking record. Lat, Lon, Distance, BookClass and BookStatus are primitives, so they
 * hold 0 when unset, never null.
 */
public class BookRecordModel implements Serializable {
//    EfenceId  训练场Id
//    EfenceName  训练场名称
//    EfenceAddr  训练场地址
//    Lat  纬度
//    Lon  经度
//    Distance  离当前位置距离
//    BookDate  预约日期
//    BookShift  预约时段
//    Phone  电话
//    BookClass  课时
//    BookStatus  预约状态

    public String BookRecordId;
    public String EfenceId;
    public String EfenceName;
    public String EfenceAddr;
    public double Lat;
    public double Lon;
    public double Distance;
    public String BookDate;
    public String BookShift;
    public String Phone;
    public int BookClass;
    public String specialDataStr;
    public int     BookStatus;

}
