/*
 * Paged list of corp items with page index, page size and a long total count.
 */
package com.alnevex.xm.cartrain.http.model.register;

import java.util.ArrayList;
import java.util.List;

public class ResponseCorpListModel {
    public List<CropRegristModel> Items;
    public int PageIndex;
    public int PageSize;
    public long TotalRecord;

    public ResponseCorpListModel() {
        // Items starts as an empty list, not null.
        Items = new ArrayList<>();
    }
}
