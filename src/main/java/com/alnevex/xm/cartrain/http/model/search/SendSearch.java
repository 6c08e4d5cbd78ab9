/*
 * Search request pairing a user id with the search key.
 */
package com.alnevex.xm.cartrain.http.model.search;

public class SendSearch {
    public String UserId;
    public String Key;
}
