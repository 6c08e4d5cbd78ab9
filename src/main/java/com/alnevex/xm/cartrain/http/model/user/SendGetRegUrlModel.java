package com.alnevex.xm.cartrain.http.model.user;

/**
 * 随机地址图标请求模型
 */
public class SendGetRegUrlModel {
    public String CorpId;//驾校id
    /**
     * Required for app calls. It is an int, so if left unset it stays 0.
     */
    public int Source;// 1:ios,2:苹果,: app的接口必须传。
}
