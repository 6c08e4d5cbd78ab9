/*
 * Paged training query filtered by status and time range, plus user, student card and session ids.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

public class SendQueryTrainStat {
    public int Status;
    public String StartTime;//开始训练时间
    public String EndTime;//结束训练时间
    public int PageIndex;//当前页
    public int PageSize;//每页记录数
    public String UserId;
    public String StuCardId;
    public String SessionKey;
}
