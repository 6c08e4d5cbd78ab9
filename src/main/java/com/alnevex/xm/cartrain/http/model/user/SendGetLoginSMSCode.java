/*
 * Request carrying only the UserId for which a login SMS code is asked.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class SendGetLoginSMSCode {
    
    public String UserId;
}
