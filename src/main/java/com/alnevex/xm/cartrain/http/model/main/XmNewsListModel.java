/*
 * News record with lower-case field names, unlike NewsListModel, holding id, title, body, publish
 * time, image and detail link.
 */
package com.alnevex.xm.cartrain.http.model.main;

import java.io.Serializable;

public class XmNewsListModel implements Serializable {

    public String id; // 新闻id
    public String title; // 新闻标题
    public String detail; // 新闻内容
    public String publishTime; // 发布时间
    public String imgUrl; // 图片链接

    public String detailUrl; // 详情链接
}
