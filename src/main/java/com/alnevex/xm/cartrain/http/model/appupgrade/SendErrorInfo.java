/*
 * Error report with app id, operation type, error codes and exception text.
 */
package com.alnevex.xm.cartrain.http.model.appupgrade;

public class SendErrorInfo {
    public String AppId;
    //操作类型
    public int OperType = 0;
    //错误编码
    public int ErrorCode;
    //错误类型
    public int ErrorType;
    //异常信息
    public String ExceptionInfo;
}
