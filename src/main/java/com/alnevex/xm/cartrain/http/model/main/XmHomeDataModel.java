/*
 * Home data holding an ads list and a news list, each starting empty so a new instance has no null
 * list.
 */
package com.alnevex.xm.cartrain.http.model.main;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XmHomeDataModel implements Serializable{

    public List<AdsListModel> AdsList = new ArrayList<>();

    public List<NewsListModel> NewsList = new ArrayList<>();

}
