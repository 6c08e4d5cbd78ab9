/*
 * Holds one text fragment together with its color and the click span to attach to it.
 */
package com.alnevex.xm.cartrain.comm;

import android.text.style.ClickableSpan;

public class StringEditBean {

    public String str;
    public int color;
    public ClickableSpan onClick;

    public StringEditBean(String str, int color, ClickableSpan onClick) {
        this.str = str;
        this.color = color;
        this.onClick = onClick;
    }
}
