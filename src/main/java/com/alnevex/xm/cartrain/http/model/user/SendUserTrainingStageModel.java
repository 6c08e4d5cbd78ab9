/*
 * Request for a user's training stage by card id, user id, session key and Source.
 */
package com.alnevex.xm.cartrain.http.model.user;

/**
 * 学习阶段请求信息
 */
public class SendUserTrainingStageModel {
    public String CardId;
    public String UserId;
    public String SessionKey;
    public int Source;
}
