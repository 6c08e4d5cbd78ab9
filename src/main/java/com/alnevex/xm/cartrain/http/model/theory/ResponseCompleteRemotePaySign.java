/*
 * Payment sign response: sign, token, channel extension, result, pay site and sign type strings.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class ResponseCompleteRemotePaySign {
    public String Sign;
    public String Token;
    public String pay_channel_extension;
    public String pay_result;
    public String PaySite;
    public String SignType;
}
