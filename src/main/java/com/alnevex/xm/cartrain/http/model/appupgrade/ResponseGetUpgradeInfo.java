/*
 * Upgrade info returned by the server, with a toString that prints every field for logging.
 */
package com.alnevex.xm.cartrain.http.model.appupgrade;

public class ResponseGetUpgradeInfo {

    public String AppId;
    public int AppType;

    public int AppKind;
    public String AppUpgradeDesc;
    public String AppExt;
    public String AppVer;
    public String CreateTime;
    public String AppFileUrl;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not; for example AppVer null and
        // AppType 2 print as AppVer='null' and AppType=2.
        return "ResponseGetUpgradeInfo{" +
                "AppId='" + AppId + '\'' +
                ", AppType=" + AppType +
                ", AppKind=" + AppKind +
                ", AppUpgradeDesc='" + AppUpgradeDesc + '\'' +
                ", AppExt='" + AppExt + '\'' +
                ", AppVer='" + AppVer + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", AppFileUrl='" + AppFileUrl + '\'' +
                '}';
    }
}
