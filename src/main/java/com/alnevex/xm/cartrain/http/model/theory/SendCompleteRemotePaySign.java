/*
 * Request naming the user, student card id and order number.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class SendCompleteRemotePaySign {
    public String UserId;
    public String stuCardId;
    public String orderNO;
}
