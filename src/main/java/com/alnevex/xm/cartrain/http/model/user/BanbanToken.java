/*
 * Holds a token string together with a user name and an ID number.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class BanbanToken {
    public String token;
    public String userName;
    public String idNumber;
}
