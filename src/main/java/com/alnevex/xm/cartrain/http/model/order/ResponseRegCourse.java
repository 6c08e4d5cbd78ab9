/*
 * Course registration result with a contract link and a supplement list that starts empty.
 */
package com.alnevex.xm.cartrain.http.model.order;

import java.util.ArrayList;

public class ResponseRegCourse {
    public String ContractPdfUrl;//报名合同协议地址
    public ArrayList<SupplementInfoModel> SupplementInfo = new ArrayList<SupplementInfoModel>();
}
