/*
 * Payment submission result: an integer code, result text and a parameter string.
 */
package com.alnevex.xm.cartrain.http.model.order;

public class ResponseConfirmSubmitPay {
    public int PayCode;
    public String PayResult;
    public String PayParm;

}
