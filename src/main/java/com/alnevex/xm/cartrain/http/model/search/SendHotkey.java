/*
 * Request whose only field is the user id.
 */
package com.alnevex.xm.cartrain.http.model.search;

public class SendHotkey {
    public String UserId;

}
