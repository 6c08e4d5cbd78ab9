/*
 * Request for the unread count, with user, session, source and user type.
 */
package com.alnevex.xm.cartrain.http.model.msg;

public class SendUnReadCount{
    public String UserId;
    public String SessionKey;
    public int Source;
    public int UserType;

}
