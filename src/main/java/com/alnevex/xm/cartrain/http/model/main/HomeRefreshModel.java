/*
 * Bundles the home page's content lists: ads, news, corp info, top items and small ads. Every list
 * starts empty, so code reading a freshly built object can iterate without a null check. TopsList
 * holds NewsListModel elements, not TopsListModel.
 */
package com.alnevex.xm.cartrain.http.model.main;

import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeRefreshModel implements Serializable{

    public List<AdsListModel> AdsList = new ArrayList<>();
    public List<NewsListModel> NewsList = new ArrayList<>();
    public List<CorpInfoModel> CorpList = new ArrayList<>();
    public List<NewsListModel> TopsList = new ArrayList<>();
    public List<AdsListModel> MinAdsList = new ArrayList<>();

}
