/*
 * Full course order as a query returns it: order number, status codes, Efence and corp details,
 * student identity, price and contract link. It also holds three deposit parts, each with amount,
 * time and status, plus refund time, order limit and status, and supplement documents.
 */
package com.alnevex.xm.cartrain.http.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseQueryCourseModel implements Serializable{
    /*OrderNO	订单编号
    StatusCode	状态码 1:已付定金，待转账 2:待审核转账人员代付首款 3:待审核转账人员代付剩余款项 4:全额转账成功 5:转账驳回 0:未支付，无视觉码 -1:免试状态**/

    @SerializedName(alternate ={ "OrderNO"}, value = "OrderNo")
    public String OrderNO;
    /**
     * The comment above lists 0 as unpaid, so an unset field at its default 0 reads the same as
     * that state; -1 is also a valid code.
     */
    public int StatusCode;
    public String EfenceId;
    public String EfenceName;
    public String EfenceAddr;
    public String UserName;
    public String CardID;
    public String Name;
    public String Courseid;
    public double Price;
    public String OrderTime;
    public String CorpName;
    public String CorpTelPhone;
    public String ContractPdfUrl;
    public String DepositPart1Time;
    public double DepositPart2;
    public double DepositTotal;
    public double DepositPart1;
    public String DepositPart2Time;
    public int DepositPart1Status;
    public double DepositPart3;
    public int DepositPart2Status;
    public String DepositPart3Time;
    public int OrderLimit;
    public String RefundTime;
    public int DepositPart3Status;
    public int OrderStatus;
    /**
     * Starts as an empty list, so a fresh object can be iterated without a null check.
     */
    public ArrayList<SupplementInfoModel> SupplementInfo = new ArrayList<SupplementInfoModel>();
}
