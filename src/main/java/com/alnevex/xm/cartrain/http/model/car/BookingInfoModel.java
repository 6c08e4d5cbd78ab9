package com.alnevex.xm.cartrain.http.model.car;

import java.io.Serializable;

/**
 * One training ground with morning, night and whole-day slots. Each slot has its own id, quota and
 * shift text.
 */
public class BookingInfoModel implements Serializable {
    /**
     EfenceId  训练场Id
     EfenceName  训练场名称
     EfenceAddr  训练场地址
     Lat  训练场纬度
     Lon  训练场经度
     Distance
     MoringId  上午训练时段Id
     MorningQuota  可预约名额
     MorningShift  时段信息
     NightId  晚上训练时段Id
     NightQuota  可预约名额
     NightShift  时段信息
     DayId  全天训练时段Id
     DayQuota  可预约名额
     DayShift  时段信息
     Phone  电话
     */

    public String EfenceId;
    public String EfenceName;
    public String EfenceAddr;
    public double Lat;
    public double Lon;
    public double Distance;
    public String MoringId;
    public int MorningQuota;
    public String MorningShift;
    public String NightId;
    public int NightQuota;
    public String NightShift;
    public String DayId;
    public int DayQuota;
    public String DayShift;
    public String Phone;
    /**
     * Local expand state only. Every new item starts collapsed.
     */
    public boolean isShowAll=false;//本地是否展开
}
