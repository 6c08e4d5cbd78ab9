/*
 * Response holding only the target Url string.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class ResponseJkbdCreateStuInfo {
    /**
     * 要跳转的URL
     */
    public String Url;
}
