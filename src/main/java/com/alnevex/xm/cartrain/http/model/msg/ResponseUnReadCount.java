/*
 * Carries a single unread-message count, which is zero by default.
 */
package com.alnevex.xm.cartrain.http.model.msg;

public class ResponseUnReadCount{
    public int Count;
}
