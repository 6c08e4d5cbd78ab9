/*
 * Holds one controller built with the name "ZBAppAgreement" and three agreement command names:
 * fetching the signing URLs, committing an agreement and re-uploading one.
 */
package com.alnevex.xm.cartrain.controller;

public class ZbxcAgreeMentControll extends BaseController {
    private static ZbxcAgreeMentControll instance;

    private ZbxcAgreeMentControll() {
        super("ZBAppAgreement");
    }

    public static ZbxcAgreeMentControll getInstance() {
        if (instance == null) {
            instance = new ZbxcAgreeMentControll();
        }

        return instance;
    }

    //协议
    public static final String CMD_SIGN_AGREEMENT="ZBSignAgreementUrls";//签署协议
    public static final String CMD_COMMIT_AGREEMENT="ZBCommitAgreement";//提交协议
    public static final String CMD_UPDATE_AGREEMENT="ZBReUpdateAgreement";//重新上传协议
}
