/*
 * Latest request to change driving school: the student's details and reason, plus the school's
 * decision in CorpHandle, its time and any refusal reason.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class ResponseLatestChangeCorp {

    public String ChangeId;
    public String UserId;
    public String StudentId;
    public int CorpHandle;//更改状态，1：接受，0：拒绝
    public String CorpId;

    public String RegCode;
    public String Name;
    public String Gender;
    public String CardId;
    public String Reason;//申请原因
    public String CreateTime;
    public String CorpHandleTime;
    public String CorpReason;//拒绝原因


}
