/*
 * Row model for a student search list, pairing a view type constant with optional search result
 * data.
 */
package com.alnevex.xm.cartrain.layoutitems;

import com.alnevex.xm.cartrain.http.model.user.SearchUserResponse;

public class SearchStudentItem {
    public final static int Search_History_Label_Type=1;
    public final static int Search_History_Content_Type=2;
    public final static int Search_Content_Second_Type=3;
    public final static int Search_Student_Content_Type=4;

    public final static int TYPE_ITEM_COUNT=5;

    public SearchUserResponse data;
    public int viewType;

    /**
     * Rows built this way leave data null, so readers must check it.
     */
    public SearchStudentItem(int viewType) {
        this.viewType = viewType;
    }



    public SearchStudentItem(int viewType, SearchUserResponse data) {
        this.viewType = viewType;
        this.data = data;
    }



}
