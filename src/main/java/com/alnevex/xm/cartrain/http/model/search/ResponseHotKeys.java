/*
 * Response carrying the hot search keys as one string, KeyList.
 */
package com.alnevex.xm.cartrain.http.model.search;

public class ResponseHotKeys {
    public String KeyList;
}
