package com.alnevex.xm.cartrain.http.model.driverschool;

import java.util.List;

public class SendSearchCorpModel {
    /**
     * lat : 地图中心点纬度
     * lon : 地图中心点经度
     * canton_code : 地区编码
     * canton_name : 地区名称
     * corp_name : 驾校名称
     * business_scope : 经营范围  A1,B2,B1,
     */

    public double lat;
    public double lon;
    /**
     * Starts at -1, neither 0 nor 1, until a kind is chosen.
     */
    public int type = -1;

    public String    canton_code;//地区编码
    public String    canton_name;//地区名称，

    public String    corp_name;//驾校名称

    /**
     * Sent as a list of licence scopes such as A1 or B2.
     */
    public List<String>    business_scope;//A1,B2,B1,（多项逗号）

    public int    PageIndex;
    public int    PageSize;
}
