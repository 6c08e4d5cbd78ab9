/*
 * Pairs a hosting activity with an XmBridgeCallBack whose single method, callCamera, is the hook
 * for taking a photo.
 */
package com.alnevex.xm.cartrain.utils;

import com.alnevex.nutil.base.BaseActivity;

public class XmDsBridgeJs {

    private BaseActivity baseActivity;
    private XmBridgeCallBack callBack;

    public XmDsBridgeJs(BaseActivity baseActivity, XmBridgeCallBack callBack) {
        this.baseActivity = baseActivity;
        this.callBack = callBack;
    }

    public interface XmBridgeCallBack {
        /**
         * 拍照
         */
        void callCamera();
    }
}
