/*
 * Plain holder for one function item; the constructor assigns all five public fields in
 * declaration order.
 */
package com.alnevex.xm.cartrain.http.model.car;

/**
 * 学车页功能项。列表以 JSON 存在偏好设置里，字段名不要改
 */
public class carListItem {
    public String id;
    public String title;
    /**
     * Stored as given; nothing is looked up here.
     */
    public int iconRes;
    /** 是否在学车页显示 */
    public boolean ischeck;
    /** 对应页面的类名，可为空 */
    public String activityClassName;

    public carListItem(String id, String title, int iconRes, boolean ischeck, String activityClassName) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
        this.ischeck = ischeck;
        this.activityClassName = activityClassName;
    }
}
