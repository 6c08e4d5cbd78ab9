/*
 * Two-field request holding the session key and user id.
 */
package com.alnevex.xm.cartrain.http.model.user;

/**
 * 查询最新一次申请转驾校记录
 */
public class SendLatestChangeCorpModel {

    public String SessionKey;
    public String UserId;
}
