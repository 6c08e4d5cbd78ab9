/*
 * Web Url with token and user id; toString prints only the Url.
 */
package com.alnevex.xm.cartrain.http.model.theory;

public class ResponseRemoteTrainingWebUrl {
	public String Url;
	public String Token;
	public String UserId;
	
	@Override
	public String toString() {
		return "ResponseRemoteTrainingWebUrl [Url=" + Url + "]";
	}
	
}
