/*
 * Request carrying the user id and a position as double longitude and latitude.
 */
package com.alnevex.xm.cartrain.http.model.main;

import java.io.Serializable;

public class SendHomeModel implements Serializable{
    public String UserId;
    public double lon;
    public double lat;
}
