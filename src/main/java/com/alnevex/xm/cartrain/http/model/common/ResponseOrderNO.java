/*
 * Response wrapper holding only the order number returned by the server.
 */
package com.alnevex.xm.cartrain.http.model.common;

public class ResponseOrderNO {

    /**
     * OrderNO : 订单号
     */

    public String OrderNO;
}
