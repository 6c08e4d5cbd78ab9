package com.alnevex.xm.cartrain.http.model.driverschool;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程详情
 */
public class ResponseCourseDetailModel implements Serializable {

    /**
     Name  课程名称
     Courseid  课程ID
     Description  课程简介
     BusiType  经营范围
     TrainType  培训类型
     Price  总价
     Supplemental  补充说明
     PicUrl  图片url
     ContractUrl  合同信息
     CourseStatus  课程状态（1-上架，2-下架）
     DepositTotal  总保证金
     DepositPart1  第一次保证金
     DepositPart2  第二次保证金
     DepositPart3  第三次保证金
     EfenceId  训练场ID
     EfenceInfo  课程训练场信息数组
     */

    public ArrayList<EfenceInfoModel> EfenceInfo = new ArrayList<>();//训练场信息
    /**
     * A single ground id, kept apart from the EfenceInfo list above.
     */
    public String EfenceId;
    public String Name;//课程名称
    public String Supplemental;//补充说明
    public String PicUrl;//图片url
    public String ContractUrl;//合同信息
    public String Description;
    public String BusiType;//经营范围
    public String TrainType;//培训类型
    public double Price;//课程总价
    public String Courseid;
    /**
     * Only 1 (listed) and 2 (delisted) are named. An unset value reads 0.
     */
    public int CourseStatus;//课程状态（1-上架，2-下架）
    public double DepositPart1;//第一次保证金
    public double DepositPart2;//第二次保证金
    public double DepositPart3;//第三次保证金
    /**
     * Held as its own value. Nothing here computes it from DepositPart1 to DepositPart3.
     */
    public double DepositTotal;//总保证金

}
