/*
 * Refund request with user, session, order number, refund key and condition.
 */
package com.alnevex.xm.cartrain.http.model.order;

public class SendApplyRefund {
    public String UserId;
    public String SessionKey;
    public String OrderNO;
    public String RefundKey;
    /**
     * The codes 2041 to 2047 listed below are stored here as text, since the field is a String.
     */
    public String RefundCondition;/*

    来源根据要求
        2041《学车易》手机APP-30日无理由
        2042《学车易》手机APP-色病身残
        2043《学车易》手机APP-政策原因
        2044《学车易》手机APP-不能参培
        2045《学车易》手机APP-不能招生
        2046《学车易》手机APP-个人不想学了
        2047《学车易》手机APP-其他理由
*/
}
