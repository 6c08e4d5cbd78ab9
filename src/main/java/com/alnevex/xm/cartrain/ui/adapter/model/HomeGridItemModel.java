package com.alnevex.xm.cartrain.ui.adapter.model;

public class HomeGridItemModel {
    //0练习 1 未考
    public int lableType;
    //对号资源ID
    public int iconResId = -1;
    //0 未知 ；2 科目二 ；1 科目三
    public int type;
    public String name;
}
