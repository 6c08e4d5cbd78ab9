/*
 * A page of CorpInfoModel results whose Items list starts empty, with the total count, page index
 * and page size.
 */
package com.alnevex.xm.cartrain.http.model.driverschool;

import java.util.ArrayList;
import java.util.List;

public class ResponseCorpInfoModel {

    public List<CorpInfoModel> Items = new ArrayList<>();
    public long TotalRecord;
    public int PageIndex;
    public int PageSize;

}
