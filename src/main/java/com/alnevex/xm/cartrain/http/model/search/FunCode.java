/*
 * One function entry: action name, type, display name, logo and two nullable Boolean login flags.
 */
package com.alnevex.xm.cartrain.http.model.search;

public class FunCode {
    public String actionname;
    public int type;
    public String name;
    public String logo;
    public Boolean isneedlogin;
    public Boolean isneedXueji;
}
