/*
 * Supplies the pieces of the server address that BaseController joins into each request URL, plus
 * a download folder and screen-size defaults kept as public mutable statics.
 */
package com.alnevex.xm.cartrain.config;

import android.os.Environment;

public class AppConfig {

    private static AppConfig _app;

    private static String httpUrl;  //http地址
    private static String httpUrl2;
    private static int point ;

    private AppConfig() {

    }

    public static AppConfig getInstance() {
        if (_app == null) {
            _app = new AppConfig();
        }
        return _app;
    }

    public static String getHttpUrl() {
        // Read once and cached, so later changes to the property have no effect for the rest of
        // the process.
        if (null==httpUrl){
            // A setting (system property) points the app at another server, e.g. the local stand-in.
            httpUrl=System.getProperty("cartrain.server.url", "https://www.server.example");
        }
        return httpUrl;
    }

    public static String getHttpUrl2() {
        if (null==httpUrl2){
            httpUrl2="/AppApi";
        }
        return httpUrl2;
    }

    public static int getPonit(){
        // Zero counts as unset; a missing or non-numeric property gives 443.
        if (point==0){
            point=Integer.getInteger("cartrain.server.port", 443);
        }
        return point;
    }

    public static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/xmzxtrain/";//文件路径

    public static int widthInPx=1080;
    public static int heightInPx=1920;

    public static float baseScale=3.0f;
}
