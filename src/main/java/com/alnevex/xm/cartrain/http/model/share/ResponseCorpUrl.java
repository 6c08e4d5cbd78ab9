/*
 * Response holding a single Url string used for sharing.
 */
package com.alnevex.xm.cartrain.http.model.share;

public class ResponseCorpUrl {
    public String Url;

    //=校园是否已认证驾校的webview分享地址(OutputMsg)

}
