/*
 * Request fields naming the user, session key, corp and course for an agreement call.
 */
package com.alnevex.xm.cartrain.http.model.funcustody;

public class SendSignAgreementModel {

    public String UserId;
    public String SessionKey;
    public String CorpId;
    public String CourseId;
}
