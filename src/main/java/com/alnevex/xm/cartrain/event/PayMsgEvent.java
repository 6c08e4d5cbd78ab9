/*
 * Event reporting a payment outcome as one of the status constants, plus a targetId the sender may
 * set.
 */
package com.alnevex.xm.cartrain.event;

/**
 * @ClassName PayMsgEvent
 */
public class PayMsgEvent {
    public final static int PaySuccess = 1; //支付成功
    public final static int PayFail = 0; //支付失败
    public final static int PayCancel = 2; //支付取消
    public final static int PayDefault = -1;
    public int targetId;
    /**
     * Starts at -1, the PayDefault value, but the constructor always overwrites it.
     */
    public int statu = -1;

    public PayMsgEvent(int statu) {
        this.statu = statu;
    }
}
