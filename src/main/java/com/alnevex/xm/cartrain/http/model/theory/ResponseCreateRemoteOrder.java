/*
 * Created order details: corp, student name and card id, price and order number, all strings.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class ResponseCreateRemoteOrder {
    public String corpName;

    public String stuName;

    public String price;

    public String stuCardId;

    public String corpId;

    public String orderNO;

}
