package com.alnevex.xm.cartrain.http.model.search;

/**
 * 一条搜索历史，列表以 JSON 存在偏好设置 "searchhistorylist" 下
 */
public class searchhistory {
    public String key;

    public searchhistory(String key) {
        this.key = key;
    }
}
