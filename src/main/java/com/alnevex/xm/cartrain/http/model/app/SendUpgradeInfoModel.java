package com.alnevex.xm.cartrain.http.model.app;

/**
 * 提交app升级信息
 */

public class SendUpgradeInfoModel {
    //操作类型
    public int OperType = 0;
}
