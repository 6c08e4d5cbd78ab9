/*
 * Request with vehicle type, factor and mobile phone for an enroll consultation.
 */
package com.alnevex.xm.cartrain.http.model.Intelligentregist;

import java.io.Serializable;

public class SendCEnrollConsult implements Serializable {

    public String VehicleType;

    public String Factor;

    public String MobilePhone;


}
