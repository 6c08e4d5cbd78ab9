/*
 * Picture URLs plus deposit total and amount as strings.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

import java.util.ArrayList;

public class FundCustodyPayResponse {
    public ArrayList<String> PicUrl;//图片路径
    public String DepositTotal;//保证金额总数
    public String Amount;
    public FundCustodyPayResponse() {
        // PicUrl starts as an empty list, not null.
        PicUrl = new ArrayList<String>();
    }
}
