/*
 * Web URL request with user, card and session ids, OtherInfo defaulting to "new", and an h5type
 * code.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class SendRemoteTrainingWebUrlModel {
	public String UserId;
	public String CardId;
	public String SessionKey;
	public String OtherInfo = "new";
	public int h5type;
	
	@Override
	public String toString() {
		// OtherInfo and h5type are left out of the printed text.
		return "SendRemoteTrainingWebUrlModel [UserId=" + UserId + ", CardId=" + CardId + ", SessionKey="
				+ SessionKey + "]";
	}
	
	
}
