package com.alnevex.xm.cartrain.http.model.user;

public class SendChangeCorp {

    /**
     * Holds the ID card number, not a phone number as in other UserId fields.
     */
    public String UserId;//学员身份证号
    public int Source;//1、IOS  2、Android
    public String SessionKey;//Exam的SessionKey
    public String Reason;//转驾校原因
}
