/*
 * Paged list of training records with page index, page size and a long total.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

import java.util.ArrayList;
import java.util.List;

public class ResponseQueryTrainStat {
    public int PageIndex;//当前页
    public int PageSize;//每页记录数
    public long TotalRecord;//总记录数
    public List<QueryTrainStatModel> Items;

    public ResponseQueryTrainStat() {
        // Items starts as an empty list rather than null.
        Items = new ArrayList<QueryTrainStatModel>();
    }
}
