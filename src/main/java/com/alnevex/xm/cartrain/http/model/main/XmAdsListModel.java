/*
 * Banner ad entry with id, image, title, publish time, detail link and page type, feeding the
 * banner through BaseBannerInfo.
 */
package com.alnevex.xm.cartrain.http.model.main;

import com.alnevex.xm.cartrain.ui.xbanner.entity.BaseBannerInfo;

import java.io.Serializable;

public class XmAdsListModel implements Serializable, BaseBannerInfo {

    public String id;
    public String imgUrl; // 图片链接
    public String title; // 标题
    public String publishTime; // 时间
    public String detailUrl;// 链接
    public int pageType; // 4，活动详情  5，新闻详情

    @Override
    public String getXBannerTitle() {
        return title;
    }

    @Override
    public Object getXBannerUrl() {
        return imgUrl;
    }
}
