/*
 * Created payment order with order number, price, user and student details.
 */
package com.alnevex.xm.cartrain.http.model.order;

import com.google.gson.annotations.SerializedName;

public class ResponseCreatePayOrder {


    /**
     * Gson reads the JSON key OrderNo, or OrderNO as an alternate, into this field.
     */
    @SerializedName(alternate = {"OrderNO"}, value = "OrderNo")
    public String OrderNO;
    public double Price;
    public String UserId;
    public String StuName;
    public String StuCardId;


}
