/*
 * Response item pairing a factor with a vehicle type.
 */
package com.alnevex.xm.cartrain.http.model.Intelligentregist;

public class EnrollConsultKeysResponse {
    public String Factor;

    public String VehicleType;
}
