/*
 * Request holding an int filter type and a key value.
 */
package com.alnevex.xm.cartrain.http.model.register;

public class SendRegisterConditionModel {
    public int Type;//1代表筛选考试地  2代表筛选培训机构
    public String Key_No;
}
