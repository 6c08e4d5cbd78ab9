package com.alnevex.xm.cartrain.ui.xbanner.entity;

/**
 * A banner item: the image source (typically a URL string) and an optional caption.
 */
public interface BaseBannerInfo {

    /** The image source for this item, handed to whoever loads the page image. */
    Object getXBannerUrl();

    /** The caption shown under the page, or null/empty for none. */
    String getXBannerTitle();
}
