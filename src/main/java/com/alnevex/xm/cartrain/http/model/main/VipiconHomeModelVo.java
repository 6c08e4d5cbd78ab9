/*
 * Describes one service icon as strings: type, color, sequence, name, description, id and address.
 * The fields are public, each with a matching getter and setter. iconType starts as "1" and name,
 * description, id and address start empty, while color and sequence start null.
 */
package com.alnevex.xm.cartrain.http.model.main;

import java.io.Serializable;

public class VipiconHomeModelVo implements Serializable{
    public String iconType = "1";

    /**
     * 颜色
     */
    public String iconColor;
    /**
     * 序号
     */
    public String iconSeq;
    /**
     * 服务名称
     */
    public String svrName = "";
    /**
     * 服务描述
     */
    public String svrDetail = "";

    /**
     * Starts empty, unlike iconColor and iconSeq, which start null, so string methods on it do not
     * throw on a new object.
     */
    public String svrID = "";
    /**
     * 服务地址
     */
    public String svrUrl = "";

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    /**
     * The sequence is a string, so if two are compared as strings, "10" orders before "2".
     */
    public String getIconSeq() {
        return iconSeq;
    }

    public void setIconSeq(String iconSeq) {
        this.iconSeq = iconSeq;
    }

    public String getSvrName() {
        return svrName;
    }

    public void setSvrName(String svrName) {
        this.svrName = svrName;
    }

    public String getSvrDetail() {
        return svrDetail;
    }

    public void setSvrDetail(String svrDetail) {
        this.svrDetail = svrDetail;
    }

    public String getSvrID() {
        return svrID;
    }

    public void setSvrID(String svrID) {
        this.svrID = svrID;
    }

    public String getSvrUrl() {
        return svrUrl;
    }

    public void setSvrUrl(String svrUrl) {
        this.svrUrl = svrUrl;
    }
}
