/*
 * Request with an H5Type defaulting to 5 and a session key.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class SendXmRemoteModel {
    /** 跳转URL的类型 */
    public int H5Type = 5;
    public String SessionKey;

}
