/*
 * Holds three string codes labelled home, center and common.
 */
package com.alnevex.xm.cartrain.http.model.menu;

import java.io.Serializable;

public class CarMenuModel implements Serializable{
    public String HomeCode;
    public String CenterCode;
    public String CommCode;

}
