/*
 * Request model that adds an order number to the inherited BaseSendModel fields.
 */
package com.alnevex.xm.cartrain.http.model.common;

import com.alnevex.xm.cartrain.http.BaseSendModel;

public class SendOrderNO extends BaseSendModel {


    /**
     * OrderNO : 订单号
     */

    public String OrderNO;

}
