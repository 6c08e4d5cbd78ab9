package com.alnevex.xm.cartrain.http.model.user;

public class SendGetSMSCode {

    public String UserId;//手机号
    public String Code;//图形验证码
    /**
     * Id of the image whose text is in Code; send both together.
     */
    public String PicId;//图片id
    public int Source;//1,iOS,2安卓;：app的接口必须传。
}
