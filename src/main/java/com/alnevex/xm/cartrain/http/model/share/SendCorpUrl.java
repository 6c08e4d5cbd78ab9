/*
 * Request body whose only field is the corp id string.
 */
package com.alnevex.xm.cartrain.http.model.share;

public class SendCorpUrl {
    // =校园是否已认证驾校的webview分享地址(InputMsg)
    public String CorpId;
}
