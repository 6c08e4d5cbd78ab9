/*
 * Holds the booking number and booking password for a pre-registration.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class ResponseFrontReg {

    public String applyNo;//预约号
    public String password;//预约密码


}
