package com.alnevex.xm.cartrain.http.model.common;

public class ResponsePlace {

    public  String OrderNO;
    public  String TradeList;
    public  String Token;
    public  String Sign;
    public  String SignType;

    public int IsPreStorePay;

    //    支付渠道（见常量定义） 0直接支付 1 支付宝  2 微信  5 公众号 6小程序
    public String PaySite;

    //    支付成功 公众号 小程序 需要回参
    public String pay_channel_extension;

    //    支付成功 公众号 小程序 需要回参
    public String pay_result;

    /**
     * Lists only the order, trade, token and signature fields. IsPreStorePay, PaySite,
     * pay_channel_extension and pay_result are left out.
     */
    @Override
    public String toString() {
        return "ResponsePlace [OrderNO=" + OrderNO + ", TradeList="
                + TradeList + ", Token=" + Token + ", Sign=" + Sign
                + ", SignType=" + SignType + "]";
    }
}
