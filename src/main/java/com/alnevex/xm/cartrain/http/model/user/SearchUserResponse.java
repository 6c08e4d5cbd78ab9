/*
 * One search hit for a student, coach or school; the three constants share the values 0, 1 and 2
 * with those in HistorySearchStudentModel, and UserType is an int here.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class SearchUserResponse {

    public static final int STUDENT_TYPE = 0;
    public static final int COACH_TYPE = 1;
    public static final int CROP_BRANCH_TYPE = 2;

    public String Name;
    public String Gender;
    public String CardId;//用于对应机构的区域编号
    public String Vehicle_Type;
    public String Enrollment_Time;

    public String KeyNo;//学员，教练员-usertype 不为1

    public int UserType;

    public String StuName;

    public String createTime;


}
