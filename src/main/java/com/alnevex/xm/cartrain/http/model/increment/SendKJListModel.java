/*
 * Request fields naming the user and student whose video list is wanted.
 */
package com.alnevex.xm.cartrain.http.model.increment;

public class SendKJListModel {
    public String UserId;
    public String  StuCardId;
	public String  StuName;
}
