/*
 * Request fields for a value-added call: value type, student card, name, user and detail code.
 */
package com.alnevex.xm.cartrain.http.model.increment;

public class SendIncrementModel {
    public String ValueType;
    public String  StuCardId;
	public String  StuName;
	public String UserId;
	public String  DetailCode;
}
