package com.alnevex.xm.cartrain.http.model.driverschool;

import java.util.List;

public class SendDriveSchoolModel {
    /**
     * type : 1驾校分校区 0其他培训机构
     * lat : 地图中心点纬度
     * lon : 地图中心点经度
     * SortKey : 排序键(0:按距离)
     */

    public int type = -1;
    public double lat;
    public double lon;
    /**
     * Defaults to 0, sort by distance. type starts at -1, which is neither of the listed kinds.
     */
    public int SortKey = 0;
    public String Corp_Id;
    public int    PageIndex;
    public int    PageSize;

    public String    canton_code;//地区编码
    public String    canton_name;//地区名称，

    public String    corp_name;//驾校名称

    public List<String>    business_scope;//A1,B2,B1,（多项逗号）

}
