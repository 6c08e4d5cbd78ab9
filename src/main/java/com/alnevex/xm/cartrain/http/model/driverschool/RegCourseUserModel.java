/*
 * A serializable bundle of a user name, one CourseModel and one EfenceInfoModel.
 */
package com.alnevex.xm.cartrain.http.model.driverschool;

import java.io.Serializable;

/**
 * 驾校报名的提交数据记录
 */

public class RegCourseUserModel implements Serializable{
    public String username;
    public CourseModel courseModel;
    public EfenceInfoModel efenceInfoModel;
}
