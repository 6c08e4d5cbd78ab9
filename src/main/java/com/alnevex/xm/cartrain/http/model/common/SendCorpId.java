/*
 * Request model that fills CorpId from the logged-in user when it is built, alongside the fields
 * inherited from BaseSendModel.
 */
package com.alnevex.xm.cartrain.http.model.common;

import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.http.BaseSendModel;

public class SendCorpId extends BaseSendModel {
    public String CorpId;

    public SendCorpId() {
        super();
        // With no logged-in user, CorpId stays null.
        if (GroupVarManager.getIntance().loginuser != null) {
            if (GroupVarManager.getIntance().loginuser != null) {
                CorpId = GroupVarManager.getIntance().loginuser.CorpId;
            }
        }
    }
}
