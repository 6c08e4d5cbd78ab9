/*
 * Provides one controller built with the name "ZBAppSCB" and three command names: listing training
 * venues, uploading a student's training certificate and fetching that certificate.
 */
package com.alnevex.xm.cartrain.controller;

public class ZBAppScbController extends BaseController {
    private static ZBAppScbController instance;

    private ZBAppScbController() {
        super("ZBAppSCB");
    }

    public static ZBAppScbController getInstance() {
        if (instance == null) {
            instance = new ZBAppScbController();
        }

        return instance;
    }

    public static final String CMD_GET_SCB_VENU_LIST = "GetSCBVenuList";//学训场地
    public static final String CMD_UPLOAD_SCB_STU_CERT = "AddSCBStuCert";//上传学训证明
    public static final String CMD_GET_SCB_STU_CERT = "GetSCBStuCert";//学员学训证明信息
}
