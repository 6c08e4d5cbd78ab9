/*
 * News-shaped item with the same seven fields as NewsListModel.
 */
package com.alnevex.xm.cartrain.http.model.main;

import java.io.Serializable;

public class TopsListModel implements Serializable{
    public String NewsId;
    public String NewsUrl;
    public String NewsPicUrl;
    public String NewsTitle;
    public String NewsTime;
    public String NewsDetail;
    public String NewsHtml;

    /**
     * This is the only constructor, so there is no no-argument form, and it sets the title alone,
     * leaving every other field null.
     */
    public TopsListModel(String str) {
        this.NewsTitle = str;
    }
}
