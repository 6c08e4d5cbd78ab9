/*
 * Single-field reply whose Interval value comes back with an SMS code request.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class ResponseSMSCode {

    /**
     * Interval : 60
     */
    public int Interval;
}
