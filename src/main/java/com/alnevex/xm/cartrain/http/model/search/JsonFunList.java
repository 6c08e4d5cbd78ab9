/*
 * Wrapper holding a list of FunCode entries under the field FunCode.
 */
package com.alnevex.xm.cartrain.http.model.search;

import java.util.List;

public class JsonFunList {
    public List<FunCode> FunCode;
}
