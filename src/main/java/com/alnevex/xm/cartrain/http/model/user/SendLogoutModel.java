/*
 * Logout request: user id, session key and Source.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class SendLogoutModel {
    public String UserId;
    public String SessionKey;
    public int Source;
}
