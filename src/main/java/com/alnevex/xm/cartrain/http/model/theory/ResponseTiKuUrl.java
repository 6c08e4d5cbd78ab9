/*
 * Serializable holder for a Url, token and user id.
 */
package com.alnevex.xm.cartrain.http.model.theory;

import java.io.Serializable;

public class ResponseTiKuUrl implements Serializable {
    public String Url;
    public String Token;
    public String UserId;
}
