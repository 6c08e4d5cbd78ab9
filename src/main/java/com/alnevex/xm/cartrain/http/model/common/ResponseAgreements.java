package com.alnevex.xm.cartrain.http.model.common;

/**
 * One agreement: its id, title and document URL.
 */
public class ResponseAgreements {


    /**
     * AgreementId : 协议Id
     * AgreementUrl : 协议地址
     * AgreementTitle : 协议标题
     */

    public String AgreementId;
    public String AgreementUrl;
    public String AgreementTitle;
}
