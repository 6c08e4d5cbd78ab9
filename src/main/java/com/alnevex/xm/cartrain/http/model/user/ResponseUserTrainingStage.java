package com.alnevex.xm.cartrain.http.model.user;

/**
 * 学习阶段，
 */
public class ResponseUserTrainingStage {
    /**
     * 0:未参加学习 ,1:科目一，2科目二，3科目三，4科目四
     */
    public int TrainingStage;
}
