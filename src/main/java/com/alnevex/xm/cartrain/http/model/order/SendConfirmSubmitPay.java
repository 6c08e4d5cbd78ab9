/*
 * Payment confirmation request with user, session, order number and integer payment channel.
 */
package com.alnevex.xm.cartrain.http.model.order;

public class SendConfirmSubmitPay {
    public String UserId;
    public String  SessionKey;
    public String  OrderNO;
    public int  Paychannel;/*

支付渠道
1 支付宝
2 微信
	*/
}
