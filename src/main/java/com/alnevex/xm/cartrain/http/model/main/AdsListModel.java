/*
 * One advertisement entry that also acts as banner data, since the banner reads its picture and
 * caption through the BaseBannerInfo methods below.
 */
package com.alnevex.xm.cartrain.http.model.main;

import com.alnevex.xm.cartrain.ui.xbanner.entity.BaseBannerInfo;

import java.io.Serializable;

public class AdsListModel implements Serializable, BaseBannerInfo {
    public String AdsId;
    public String AdsUrl;
    public String AdsImgUrl;
    public String AdsTitle;
    public String AdsTime;
    public int AdsType;//0无功能执行（仅展示），1网页，2企业信息，3学车普通，4驾驶模拟，5上车自学
    /**
     * Defaults to -1 whenever no value is assigned, so it never starts at 0.
     */
    public int AdsFunc = -1;

    @Override
    public Object getXBannerUrl() {
        return AdsImgUrl;
    }

    @Override
    public String getXBannerTitle() {
        return AdsTitle;
    }
}
