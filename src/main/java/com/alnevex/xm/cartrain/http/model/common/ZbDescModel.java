package com.alnevex.xm.cartrain.http.model.common;

/**
 * Heading and body pair. BlueTag holds the heading text.
 */
public class ZbDescModel {

    /**
     * BlueTag : 标题
     * Content : 内容
     */

    public String BlueTag;
    public String Content;
}
