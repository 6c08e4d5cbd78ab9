package com.alnevex.xm.cartrain.http.model.driverschool;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 培训机构详情
 * 培训机构列表
 */
public class CorpInfoModel implements Serializable {

//    培训机构：type = 0
//    corp_id    子公司id
//    corp_name  子公司名称
//    level  评级    E、D、C、B、A
//    recommendation    推举
//    business_scope    经营范围
//    canton_name   地区
//    contact_phone   电话
//    remark    备注
//    polygon_id    场地id
//    polygon_address   训练场地址
//    center_lon 地图中心点: 经度
//    center_lat 地图中心点: 纬度
//    orgname 机构名称
//    sumvehicle 训练车 数量
//    sumcoach 教练  数量
//    sumefence 训练场  数量
//    sumstudent 学生  数量
//    logo 品牌图标url
//    photos  培训机构照片url


    public String corp_id;//子公司id
    //    企业名称
    public String corp_name;
    public String remark;
    //    经营范围
    public String business_scope;
    public String contact_phone;
    public String level;
    public String polygon_address;
    public double center_lon;
    public double center_lat;
    public String logo;
    public int type;//培训机构：type = 0
    public String orgname;
    public String polygon_id;
    public String recommendation;

    public String canton_name;

    public ArrayList<String> photos = new ArrayList<>();

    public double distance = 0;
    public ArrayList<CourseModel> courseInfo = new ArrayList<>();
    /**
     * Training grounds reuse this same class, nested one level down.
     */
    public ArrayList<CorpInfoModel> trainplaces = new ArrayList<>();//训练场

    public int sumvehicle;// | 训练车 数量
    public int sumcoach;// | 教练  数量
    public int sumefence;// | 训练场  数量
    public int sumstudent;// | 学生  数量


    /**
     * Local selection state, false on creation.
     */
    public boolean isSelected = false;

    /**
     * Returns orgname for type 0 and corp_name for any other type; for example, type 1 gives
     * corp_name. The chosen field is returned as it is, so an unset one gives null, not "".
     */
    public String getName() {
        String nameStr = "";

        if (this.type == 0) {
            nameStr = this.orgname;
        } else {
            nameStr = this.corp_name;
        }

        return nameStr;
    }
}
