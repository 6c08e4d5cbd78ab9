/*
 * Serializable entry for one function: display name, icon resource (-1 for none), type code, label
 * badge (1 browse, 2 updated, default 0) and a visibility flag.
 */
package com.alnevex.xm.cartrain.comm;

import java.io.Serializable;

public class FunCodeModel implements Serializable {

    public static final int LOOK_LABEL_TYPE = 1;//浏览
    public static final int HOT_LABEL_TYPE = LOOK_LABEL_TYPE + 1;//有更新

    public String name; //功能名
    public int iconResId = -1;
    public int type;// 功能标识
    public int lableType = 0;
    public boolean isShow = true;

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }
}
