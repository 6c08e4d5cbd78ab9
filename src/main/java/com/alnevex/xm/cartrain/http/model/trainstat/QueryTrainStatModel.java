/*
 * One training record: int status, start and end times, class name and period.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

public class QueryTrainStatModel {
    public int Status;
    public String StartTime;//开始时间
    public String EndTime;//结束时间
    public String ClassName;//班级名称
    public String TrainPeriod;//训练天数
}
