/*
 * Response holding a list of venue strings, initialized empty.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

import java.util.ArrayList;

public class VenuAddressResponse {
    public ArrayList<String> VenuDic;//结业地址列表

    public VenuAddressResponse() {
        VenuDic = new ArrayList<String>();

    }
}
