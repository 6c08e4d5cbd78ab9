package com.alnevex.xm.cartrain.http.model.user;

/**
 * 学员注册
 */

public class SendStuRegisterModel {
    //用户身份证号码，必填  CARDID
    public String CardID;//CardID学员身份证：CARDTYPE身份证
    //证件类型 1 标准一代身份证，2 台湾居民居住证，3港澳居民居住证，4境外港澳台以外 7 其他  CARDTYPE
    public String CardType;
    //国籍或地区 1 中国大陆，2香港，3澳门，4台湾，5外国，6 华侨，7 其它  NATIONAL
    public String Nationality;
    //用户姓名，中文名称  TNAME：TNAME姓名
    public String UserName;
    //手机号码，为注册人员的用户名TMOBILEPHONE
    public String UserId;
    //性别，1：男；2：女；ZGXB
    public String Sex;
    //准驾车型  当选择的培训报名方式为“1”时，准驾车型可选项为C1【小型自动档】：CDRIVETYPE
    public String TrainType;
    //驾校inscode
    public String Inscode;
    //业务类型
    public String BusiType;
    //初次领证日期
    public String Fstdrilicdate;
    //顾客登记地址
    public String ResiAddress;
    //短信验证码
    public String SMSCode;
    //要上传身份证照片的Base64 编码
    public String PicBase64;
    //上次注册地驾照编号
    public String Drilicnum;
    //类型
    public String Perdritype;
}
