/*
 * Paged search request: SearchWord with PageIndex and PageSize, filtered by the int Type and the
 * string UserType; these paging fields mirror those in ResponseUserSearchInfoModel.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class SendSearchUserModel {

    public String UserId;
    public String SessionKey;
    public String KeyNo;

    /**
     * 查找教练时候需要设置 和驾校
     */
    public String UserType;//0. 代表查找教练  1:代表查找驾校



    public String SearchWord;
    public int PageIndex;
    public int PageSize;
    public int Type;
}
