package com.alnevex.xm.cartrain.http.model.comment;

/**
 * 使用问题反馈
 */
public class SendFeedbackModel {


    /**
     * Source : 来源（0:刷脸超时，1：使用问题反馈）
     */

    public String SessionKey;
    public String OperType="0";
    public String FeedbackDescribe;//反馈描述
    public int FeedbackType;//反馈类型
    public String UserId;
    public String OperInfo;//操作系统信息
    public String OperVer;//操作系统版本
    public String AppId;
    /**
     * Defaults to 0, the face-scan timeout kind in the note above. Set it to 1 for usage feedback.
     */
    public int Source;
    public String ApplicationInfo;//手机品牌型号
    public String ApplicationVer;//app 软件版本
}
