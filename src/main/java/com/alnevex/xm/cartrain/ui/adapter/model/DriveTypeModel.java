/*
 * Holds one selectable driving type for an adapter: its name and selection flag.
 */
package com.alnevex.xm.cartrain.ui.adapter.model;

public class DriveTypeModel {
    public String str;//驾驶类型名称
    public boolean isSelected;//选中状态
}
