package com.alnevex.xm.cartrain.http.model.crop;

/**
 * Asks for one institution's profile. Source records how the id was obtained.
 */
public class SendCorpInfo {
//    CorpId  企业Id
//    Source  来源（0：刷脸 1：刷证和输入 2：其他）

    public String CorpId;
    public int Source;
}
