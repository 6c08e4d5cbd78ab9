package com.alnevex.xm.cartrain.utils;

/**
 * 远程教学载体（学习平台）：类型、名称、图标
 */
public class RemoteModel {
    /** 载体类型：1 TA、2 CXT、3 BB、4 YDT（见 RemoteUtils.forwardByCarrierType） */
    public int type;
    public String title;
    public int iconRes;
}
