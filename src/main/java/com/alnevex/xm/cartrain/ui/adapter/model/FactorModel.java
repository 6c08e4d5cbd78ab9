/*
 * Holds one selectable simulated driving factor for an adapter: its name and selection flag.
 */
package com.alnevex.xm.cartrain.ui.adapter.model;

public class FactorModel {
    public String str;//模拟驾驶因素名称
    public boolean isSelected;//选中状态
}
