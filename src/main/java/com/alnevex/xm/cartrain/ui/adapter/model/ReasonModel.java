/*
 * Holds one selectable reason for an adapter: the reason, its description and a selection flag.
 */
package com.alnevex.xm.cartrain.ui.adapter.model;

public class ReasonModel {
    public String reasonStr;
    public String descStr;
    public boolean isSelected = false;
}
