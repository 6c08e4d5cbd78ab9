/*
 * A serializable training ground entry with an address, id and name.
 */
package com.alnevex.xm.cartrain.http.model.driverschool;

import java.io.Serializable;

/**
 * 训练场
 */
public class EfenceInfoModel implements Serializable {

    public String EfenceAddr;//训练场地址
    public String EfenceId;
    public String EfenceName;//训练场名称

    /**
     * Both selection flags start false on every new instance.
     */
    public boolean isSelected = false;

    //select student
    public boolean isSaveSelected = false;
}
