/*
 * Carries one training detail, that is the study period, pick-up and drop-off points, licence
 * class and user id, all in private fields.
 */
package com.alnevex.xm.cartrain.http.model.car;

import java.io.Serializable;

public class ResponseTrainDetail implements Serializable{


    /**
     * 学车时间
     */
    private String TrainPeriod;

    /**
     * 上车点
     */
    private String TrainStart;

    /**
     * 下车点
     */
    private String TrainEnd;

    /**
     * 驾照类型
     */
    private String ClassName;

    /**
     * 用户Id
     */
    private String UserId;

}
