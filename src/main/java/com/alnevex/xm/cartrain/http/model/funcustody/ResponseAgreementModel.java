/*
 * Holds one agreement's id, link, title and signature data as public string fields, and can be
 * Java-serialized.
 */
package com.alnevex.xm.cartrain.http.model.funcustody;

import java.io.Serializable;

public class ResponseAgreementModel implements Serializable{

    public String AgreementId;
    public String AgreementUrl;
    public String AgreementTitle;
    public String SignData;
}
