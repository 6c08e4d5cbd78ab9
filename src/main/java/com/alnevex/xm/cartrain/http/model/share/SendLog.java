/*
 * Share log request with share type, user id and corp id, printable via toString.
 */
package com.alnevex.xm.cartrain.http.model.share;

public class SendLog {
    public int ShareType;
    public String UserId;
    public String CorpId;

    @Override
    public String toString() {
        // Builds text such as SendLog [CorpId=c1, ShareType=2, UserId=u9], printing null for unset
        // strings.
        StringBuffer sb = new StringBuffer();
        sb.append("SendLog [CorpId=");
        sb.append(CorpId);
        sb.append(", ShareType=");
        sb.append(ShareType);
        sb.append(", UserId=");
        sb.append(UserId);
        sb.append("]");
        return sb.toString();
    }

}
