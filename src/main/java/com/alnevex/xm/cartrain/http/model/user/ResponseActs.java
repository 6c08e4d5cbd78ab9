/*
 * Holds one recommended activity: its id, title, image address and link target.
 */
package com.alnevex.xm.cartrain.http.model.user;

/**
 * 活动信息推荐
 */

public class ResponseActs {
    public String activityid;
    public String activityurl;//点击跳转路径
    public String activityimgurl;//图片路径
    public String  activitytitle;//标题
}
