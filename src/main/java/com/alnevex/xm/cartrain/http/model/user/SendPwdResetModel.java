package com.alnevex.xm.cartrain.http.model.user;

public class SendPwdResetModel {
   public String UserId;//手机号
   public String Pwd;//密码
   /**
    * Android is 1 here, the opposite of other models where Android is 2.
    */
   public int Source=0;//1:android 2 ios  0 默认
   public int NoEncrypt=0;//0:加密，1:非加密
   public String PicId;
   public String Code;//图形验证码
   public String SMSCode;
}
