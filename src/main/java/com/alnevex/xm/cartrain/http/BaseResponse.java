/*
 * Generic response envelope: a result code, a message and a payload of type T.
 */
package com.alnevex.xm.cartrain.http;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    public int ResponseCode;
    public String ResponseMsg;
    public T Data;
}
