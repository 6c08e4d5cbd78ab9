/*
 * Response holding one int carrier type code.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class ResponseGetRemoteCarrierType {
    /**
     * 1代表联想，2代表天喻，3代表金溢
     */
    public int CarrierType;
}
