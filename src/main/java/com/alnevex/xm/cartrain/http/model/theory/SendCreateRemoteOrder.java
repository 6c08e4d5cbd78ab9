/*
 * Order creation request with user id, student card id and name.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class SendCreateRemoteOrder {
    public String UserId;
    public String StuCardId;
    public String StuName;

}
