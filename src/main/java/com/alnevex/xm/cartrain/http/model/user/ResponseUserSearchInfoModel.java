/*
 * One page of search results: a newly constructed instance holds an empty Items list rather than
 * null, and TotalRecord, PageIndex and PageSize describe the paging.
 */
package com.alnevex.xm.cartrain.http.model.user;

import java.util.ArrayList;
import java.util.List;

public class ResponseUserSearchInfoModel {

    public List<SearchUserResponse> Items = new ArrayList<>();

    public long TotalRecord;

    public int PageIndex;

    public int PageSize;




}
