package com.alnevex.xm.cartrain.http.model.crop;

import java.io.Serializable;
import java.util.List;

/**
 * Training institution profile. IsGood is 0 for tracked and 1 for cooperating. SignState 1 means
 * signed. Both read 0 when unset, so an unset IsGood looks like a tracked institution.
 */
public class ResponseCorpInfo implements Serializable {
//    Corp_Id  企业Id
//    Corp_Name  企业名称
//    CorpLogo  企业logo
//    CorpPics  简介图片数组
//    Description  简介
//    AvgScore  平均分
//    IsGood  #0.跟踪,1.合作
//    SignState  #培训机构签约状态 1:签约
//    Manage_Addr  地址
//    Law_Person  法人代表
//    Contact_Phone  联系电话
//    Contact_Mobile  手机

    public String Corp_Id;
    public String Corp_Name;
    public String CorpLogo;
    public List<String> CorpPics;
    public String Description;
    public double AvgScore;
    public int IsGood;
    public int SignState;
    public String CorpPic;
    public String Manage_Addr;
    public String Law_Person;
    public String Contact_Phone;
    public String Contact_Mobile;
    public String Corp_CreditLevel;
    public double Distance;
    public double Lon;
    public double Lat;
    public int IsGoodDate;
    public int Enroll_Quota;//招生名额
}
