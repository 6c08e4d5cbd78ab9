/*
 * Builds fixed help, policy and guide addresses once, when the class loads, as host:port plus path
 * plus "/" and a file name, taken from AppConfig.
 */
package com.alnevex.xm.cartrain.comm;

import com.alnevex.xm.cartrain.config.AppConfig;

public class HtmlManager {

    static final String url;

    public static String yhxy;
    public static String ysxy;
    public static String bz;
    public static String syjc;
    public static String ksrm;
    public static String xclc;
    public static String spjc;

    static {
        AppConfig appConfig = AppConfig.getInstance();
        // AppConfig is read only once, so changes to it after this class is first used are not
        // reflected in these addresses.
        url = appConfig.getHttpUrl() + ":" + appConfig.getPonit() + appConfig.getHttpUrl2() + "/";

        yhxy = url + "agreenment.html";//用户须知
        ysxy = url + "privacy.html";
        bz = url + "zbxc_help.html";//练车帮助
        syjc = url + "zbxc_guide.html";//培训进度-使用教程
        ksrm = url + "zbxc_guide.html";//考试日程-使用教程
        xclc = url + "zbxc_xclc.html";//学车流程
        spjc = url + "videoguide.mp4";//视频教程
    }
}
