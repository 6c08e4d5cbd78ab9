/*
 * Paged request; unlike BaseSendModel, its session fields are filled in by the caller.
 */
package com.alnevex.xm.cartrain.http.model.account;

public class SendAccountInfo {
    public String SessionKey;
    public String UserId;
    public int PageIndex;
    public int PageSize;
}
