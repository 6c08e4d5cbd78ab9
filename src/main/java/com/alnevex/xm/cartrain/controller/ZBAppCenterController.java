/*
 * Holds one controller built with the name "ZBAppCenter" and command names for booking dates,
 * schedules, bookings, cancellations and records, plus enrollment consultation, enrollment content
 * and training statistics.
 */
package com.alnevex.xm.cartrain.controller;

public class ZBAppCenterController extends BaseController {


    private static ZBAppCenterController instance;

    private ZBAppCenterController() {

        super("ZBAppCenter");
    }

    /**
     * Returns the cached instance. Only the first call runs the constructor and its
     * super("ZBAppCenter") call.
     */
    public static ZBAppCenterController getInstance() {
        if (instance == null) {

            instance = new ZBAppCenterController();
        }

        return instance;
    }

    public static final String CMD_BOOKING_DATE = "BookDateList";
    public static final String CMD_BOOKING_TRAIN_LIST = "BookSchedule";
    public static final String CMD_SURE_BOOKING_TRAIN = "BookTrain";
    public static final String CMD_CANCEL_BOOKING_TRAIN = "BookCancel";
    public static final String CMD_BOOKING_RECORD = "BookRecords";


    public static final String ENCROLLCONSULT = "EnrollConsult";//项目咨询

    public static final String CMD_TrainStat_New = "TrainStatNew";

    public static final String ENROLLCONTENT = "EnrollContent";//招生简章

}
