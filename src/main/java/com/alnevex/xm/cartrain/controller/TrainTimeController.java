/*
 * Provides a single shared controller built with the name "Train", plus two command strings: one
 * for learning-hour information and one for its detail records.
 */
package com.alnevex.xm.cartrain.controller;

public class TrainTimeController extends BaseController {


    private static TrainTimeController instance;

    private TrainTimeController()
    {
        super("Train");
    }

    public static TrainTimeController getInstance()
    {
        if (instance == null)
        {
            instance = new TrainTimeController();
        }
        return instance;
    }
    public static final String CMD_LEARN_TIME_INFO = "Info";//学时信息
    public static final String CMD_LEARN_DETAIL = "Detail";//学时明细
}
