/*
 * Request whose only field is the order number string.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class SendConfirmRemotePersonalOrderPay {
    public String orderNO;
}
