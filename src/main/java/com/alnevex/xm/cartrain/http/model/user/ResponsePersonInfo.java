/*
 * Serializable full profile of a student, covering identity, school, exam and training progress,
 * the photo as a byte list and as TraineePic, and the account password. TrainPhrase and TrainFlag
 * are int codes whose values are listed beside them.
 */
package com.alnevex.xm.cartrain.http.model.user;

import java.io.Serializable;
import java.util.List;

public class ResponsePersonInfo implements Serializable{

    public String UserId;
    public String Name;
    public String Password;
    public String Gender;
    public String Vehicle_Type;
    public String Enrollment_Time;
    public String Book_Address;
    public String Exam_Status;
    /**
     * Starts as an empty string on construction rather than null.
     */
    public String CardId="";
    public String Create_Time;
    public String Home_Adress;
    public String Update_Time;
    public String Corp_Num;
    public String Corp_Id;
    public String Corp_Name;
    /**
     * Picture held as boxed bytes in a list rather than a byte array.
     */
    public List<Byte> Picture;
    public String TraineePic;
    public double Point;
    public String Address;
    public int ChangeCorpStatus;
    public String RegCode;
    public int SignStatus;
    public String PrevTrainTime;
    public int EnrollDays;
    public int TotalHours;
    public int CanRemoteTrain;
    public int TrainPhrase;//0:未参加学习 ,1:科目一，2科目二，3科目三，4科目四
    /**
     * -3：培训以审核 -1:未通过科目一考试 1:通过科目一考试 3:预约科目二考试 5:未通过科目二考试 6:学员已参加科目二培训 8:通过科目二考试 9:预约科目三考试 11:未通过科目三考试 12:学员已参加科目三培训 13:未预约科目三考试 14:通过科目三考试 15:预约科目四考试 16:未通过科目四考试
     */
    public int TrainFlag;
    public String VehicleTypeDesc;

    private static final long serialVersionUID = 1L;

}
