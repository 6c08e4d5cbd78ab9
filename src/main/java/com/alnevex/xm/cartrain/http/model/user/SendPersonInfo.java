/*
 * Request for a user's profile, given the user id, session key and Source.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class SendPersonInfo {

    public String UserId;
    public String SessionKey;
    public int Source;
}
