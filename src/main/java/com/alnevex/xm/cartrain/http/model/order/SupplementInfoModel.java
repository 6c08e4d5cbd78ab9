/*
 * One supplement entry, a name and its URL, which is Serializable so that the Serializable order
 * models holding lists of it can serialize.
 */
package com.alnevex.xm.cartrain.http.model.order;

import java.io.Serializable;

public class SupplementInfoModel implements Serializable{
    public String SupplementName;
    public String SupplementURL;
}
