/*
 * Serializable record of one past search, pairing the search word with the kind of result it
 * found, which Type stores as one of the three int constants declared here.
 */
package com.alnevex.xm.cartrain.http.model.user;

import java.io.Serializable;

/**
 * 历史搜索模型
 */

public class HistorySearchStudentModel implements Serializable{
    public int Type;//学员，教练员，驾校

    public static final int COACH_TYPE = 1;
    public static final int CROP_BRANCH_TYPE = 2;
    public static final int STUDENT_TYPE = 0;


    public String KeyNo;//对应机构才会有值，username

    public String UserType;//0:用户，1:机构

    public String SearchWord;//value


    public String createTime;//用来做删除
}
