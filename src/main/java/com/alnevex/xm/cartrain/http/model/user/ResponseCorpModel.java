/*
 * Serializable record of one driving school, keyed by CorpID, with its name and Inscode.
 */
package com.alnevex.xm.cartrain.http.model.user;

import java.io.Serializable;

public class ResponseCorpModel implements Serializable {
    public String CorpID;//驾校id
    public String CorpName;
    public String Inscode;
}
