/*
 * One account order record; every field, including time and payment, is a String.
 */
package com.alnevex.xm.cartrain.http.model.account;

import java.io.Serializable;

public class ResponseAccountItem implements Serializable {
    public String OrderTime;
    public String OrderName;
    public String OrderNo;
    public String OrderStatus;
    public String OrderPay;
    public String OrderType;
}
