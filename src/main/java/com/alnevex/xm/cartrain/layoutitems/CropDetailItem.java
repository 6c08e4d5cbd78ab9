/*
 * Row model for a detail list. The type field picks one of the six layout constants, and a row may
 * also carry a label title, corporate info data and an index.
 */
package com.alnevex.xm.cartrain.layoutitems;

import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;

public class CropDetailItem {
    //顶部
    public final static int Detail_LayoutType_Top=0;
    //label
    public final static int Deatail_LayoutType_LABEL=1;
    //培训来源
    public final static int Deatail_LayoutType_TRAIN_SOURCE=2;
    //培训班型
    public final static int Deatail_LayoutType_CLASS=3;
    public final static int Deatail_LayoutType_INTRO = 4;
    //详情信息
    public final static int Detail_LayoutType_Detail=5;

    /**
     * Equals the number of layout types, 0 through 5.
     */
    public static final int Detail_LayoutTypeCount = 6;

    public String labelTitie;

    //驾校数据
    public CorpInfoModel corpInfoModel;

    public int type;
    public int index;

    public CropDetailItem(int type) {
        this.type = type;
    }
}
