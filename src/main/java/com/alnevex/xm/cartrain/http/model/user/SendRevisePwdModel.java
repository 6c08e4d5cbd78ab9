/*
 * Password change request carrying the old and new password with the session key.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class SendRevisePwdModel {

    public String UserId;
    public String OldPwd;
    public String NewPwd;
    public int  Source; //1,2  分别代表ios和安卓
    public String  SessionKey;
}
