/*
 * Serializable login reply combining the session key with the student's profile, school and
 * training progress. Most fields are strings; the counters and stage codes are ints and Point is a
 * double.
 */
package com.alnevex.xm.cartrain.http.model.user;

import java.io.Serializable;

/**
 * 登录返回信息
 */
public class ResponseLogin implements Serializable{

    /**
     * Fixed version id for Java serialization; changing it makes instances written earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String SessionKey;
    public String UserId;
    public String RegCode;
    public String Gender;
    public String Vehicle_Type;
    public String Enrollment_Time;
    public String Book_Address;
    public String Exam_Status;
    public String CardId;
    public String Create_Time;
    public String Home_Adress;
    public String Update_Time;
    public String Corp_Num;
    public String Name;
    public String Corp_Id;
    public String Corp_Name;
    public String Address;
    public String Short_CorpName;
    public String ChangeCorpStatus;
    public String PrevTrainTime;//上次练车时间
    public int EnrollDays;//累计天数
    public int TotalHours;//总共时长
    public int CanRemoteTrain;
    public int TrainPhrase;//0:未参加学习 ,1:科目一，2科目二，3科目三，4科目四
    public int TrainFlag;//学员的学习状况
    public double Point;

    public String VehicleTypeDesc;
    public String TraineePic;

    /**
     * Starts at 0 on construction, so an instance not filled in otherwise counts as a student.
     */
    public int UserType=0;//0：学员
}
