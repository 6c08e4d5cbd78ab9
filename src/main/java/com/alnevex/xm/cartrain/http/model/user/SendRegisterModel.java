package com.alnevex.xm.cartrain.http.model.user;

/**
 * certType is an int here, but a string CardType in SendStuRegisterModel.
 */
public class SendRegisterModel {
    public int Source;
    public String corpId;//驾校id
    public String mobilePhone;//手机号
    public int certType;// 证件类型  1 标准一代身份证，2台湾居民居住证，3港澳居民居住证 4境外港澳台以外,7其它
    public String certNum;//证件号码
    public String studentName;//姓名
    public String vehicleType;
    public String Code;//图片验证码
    public String PicId;//图片id
    public String SMSCode;//短信验证码
}
