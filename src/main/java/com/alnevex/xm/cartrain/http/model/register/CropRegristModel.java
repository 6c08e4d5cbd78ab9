/*
 * Holds one corp's id and name plus two independent selection flags.
 */
package com.alnevex.xm.cartrain.http.model.register;

/**
 * 列表item模型
 */
public class CropRegristModel {
    public String Corp_Id;
    public String Corp_Name;
    public boolean isSelected = false;
    public boolean isSaveSelected = false;
}
