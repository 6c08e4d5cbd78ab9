/*
 * Result of reading one identity-card picture for a user: a pass flag, a status text and the
 * fields read from the card.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class ResponseOCRInfoModel {
    public String UserId;
    public String OcrStatus;//识别的结果信息，成功返回ok，失败返回具体失败原因
    public int OcrResult;//识别结果，1成功，0失败
    public String OcrName;
    public String OcrSex;
    public String OcrNation;//只有正面录入的时候才会有这个字段
    public String OcrBirth;
    public String OcrAddr;
    public String OcrCardId;

}
