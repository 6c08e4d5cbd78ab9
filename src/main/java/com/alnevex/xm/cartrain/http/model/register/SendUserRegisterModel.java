/*
 * Flat request body for user registration, carrying card and identity data, corp and branch ids,
 * picture strings, an SMS code and app and operator details.
 */
package com.alnevex.xm.cartrain.http.model.register;

public class SendUserRegisterModel {
    public String CardType;
    public String CardID;
    public String UserName;
    public String CorpId;
    public String CorpBranch_Id;
    /**
     * OperType and UserType stay 0 unless set.
     */
    public int OperType = 0;
    public int UserType = 0;
    public String UserId;
    public String CoachPic;//教练证照片
    public String IdCardPic;//身份证正面
    public String IdCardReversePic;//身份证反面
    public String SMSCode;
    public String AppId;
    public String OperInfo;
    public String OperVer;
    public String BusinessNo;
    public String ApplicationInfo;
    public String ApplicationVer;

}
