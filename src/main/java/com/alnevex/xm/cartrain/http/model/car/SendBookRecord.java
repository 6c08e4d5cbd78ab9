/*
 * Request for a page of booking records, filtered by time range and booking status, sent with the
 * caller's coordinates.
 */
package com.alnevex.xm.cartrain.http.model.car;

public class SendBookRecord {
    public String SessionKey;
    public String UserId;
    public String StuCardId;
    public double lat; //纬度
    public double lon; //经度
    public int    PageIndex;
    public int    PageSize;//一页显示的数据
    public String StartTime;//开始时间
    public String EndTime;

    public int    BookStatus;//预约状态

}
