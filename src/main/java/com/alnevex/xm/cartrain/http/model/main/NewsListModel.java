/*
 * Holds one news item's id, links, picture, title, time, detail text and HTML body, with the same
 * fields as TopsListModel.
 */
package com.alnevex.xm.cartrain.http.model.main;

import java.io.Serializable;

public class NewsListModel implements Serializable{
    public String NewsId;
    public String NewsUrl;
    public String NewsPicUrl;
    public String NewsTitle;
    public String NewsTime;
    public String NewsDetail;
    public String NewsHtml;
}
