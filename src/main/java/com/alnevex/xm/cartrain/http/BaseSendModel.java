/*
 * Request base that copies the logged-in user's session key and user id from the shared
 * GroupVarManager when constructed, and sets Source to 0.
 */
package com.alnevex.xm.cartrain.http;

import com.alnevex.xm.cartrain.comm.GroupVarManager;

/**
 *  请求的基础model，包含当前登录用户的SessionKey和UserId
 *
 */
public class BaseSendModel {

    public BaseSendModel() {
        this.Source = 0;
        // With no logged-in user both fields stay null, and a later login does not update a model
        // already built.
        if (GroupVarManager.getIntance().loginuser != null) {
            this.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            this.UserId = GroupVarManager.getIntance().loginuser.UserId;
        }
    }

    public String SessionKey;
    public String UserId;

    public int Source = 0;

}
