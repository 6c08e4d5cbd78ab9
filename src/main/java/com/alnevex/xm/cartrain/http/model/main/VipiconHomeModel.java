/*
 * Pairs a service id with a session key, reachable both as public fields and through getters and
 * setters.
 */
package com.alnevex.xm.cartrain.http.model.main;

import java.io.Serializable;

public class VipiconHomeModel implements Serializable{
    // 服务编号
    public String svrID;

    public String SessionKey;

    public String getSvrID() {
        return svrID;
    }

    public void setSvrID(String svrID) {
        this.svrID = svrID;
    }

    public String getSessionKey() {
        return SessionKey;
    }

    /**
     * Writes the field without this because the parameter name differs from it only in letter
     * case.
     */
    public void setSessionKey(String sessionKey) {
        SessionKey = sessionKey;
    }
}
