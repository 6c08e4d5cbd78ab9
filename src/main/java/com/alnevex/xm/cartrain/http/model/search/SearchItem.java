/*
 * One row of a search result list, tagged by an int type; each constructor sets the type plus at
 * most one payload, leaving the other payload fields null.
 */
package com.alnevex.xm.cartrain.http.model.search;

import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.main.TopsListModel;

public class SearchItem {
    public CorpInfoModel CorpList;
    public TopsListModel TopsList;
    public FunCode funCodeModel;
    public int type;

    /**
     * Type-only row, so all three model fields stay null.
     */
    public SearchItem(int type) {
        this.type = type;
    }

    public SearchItem(int type, CorpInfoModel corpListModel) {
        this.type = type;
        this.CorpList = corpListModel;
    }

    public SearchItem(int type, TopsListModel topsListModel) {
        this.type = type;
        this.TopsList = topsListModel;
    }

    public SearchItem(int type, FunCode funCode) {
        this.type = type;
        this.funCodeModel = funCode;
    }
}
