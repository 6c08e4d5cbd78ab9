/*
 * Request fields for a payment order: user, session, course id and Efence id.
 */
package com.alnevex.xm.cartrain.http.model.order;

public class SendCreatePayOrder {
    public String UserId;
    public String  SessionKey;
    public String  Courseid;
    public String   EfenceId;
}
