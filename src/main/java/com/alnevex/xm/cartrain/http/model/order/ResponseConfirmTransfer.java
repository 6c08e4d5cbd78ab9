package com.alnevex.xm.cartrain.http.model.order;

public class ResponseConfirmTransfer {


    /*  200^验证通过
     * 501^请重新登陆
     * 1001^请重新编号
     * 1002^账号不存在
     * 1011^传入参数非法
     * 1212^服务器端异常
     * 1310^校验失败
     * 1409^转账比例小于0或大于1
    *2107 验证信息比较失败
    2101 OrderNO/用户账户信息不存在
    *2108 短信错误次数已上限*/
    public int TransferCode;
    /**
     * Only TransferCode 200 passed; 1409 means the ratio fell outside 0 to 1.
     */
    public String TransferResult;
    public String TransferRemark;

}
