/*
 * Response wrapping a list of account items, which may be null.
 */
package com.alnevex.xm.cartrain.http.model.account;

import java.io.Serializable;
import java.util.List;

public class ResponseAccountInfo implements Serializable {
    public List<ResponseAccountItem> data;
}
