/*
 * Response holding a single Url string.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class ResponseRemoteTrainingModel {
    public String Url;
}
