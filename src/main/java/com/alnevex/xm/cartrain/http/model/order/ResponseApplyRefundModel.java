/*
 * Result of a refund application: a numeric code, listed below, with result text and remark.
 */
package com.alnevex.xm.cartrain.http.model.order;

public class ResponseApplyRefundModel {
    /**
     * 200申请提交成功
     501请重新登陆
     1001请重新编号
     1012^传入参数非法
     12124^服务器端异常
     */
    public int RefundCode;
    public String RefundResult;
    public String RefundRemark;
}
