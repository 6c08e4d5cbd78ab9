/*
 * Holds one grid cell for an adapter: a type, two tag strings and two selection flags.
 */
package com.alnevex.xm.cartrain.ui.adapter.model;

public class GridItemModel {
    /**
     * 0：练习
     * 1：测试
     */
    public int type;
    public String strTag;
    public String showStrTag;
    public boolean isSelected = false;

    public boolean isSaveSelected = false;

}
