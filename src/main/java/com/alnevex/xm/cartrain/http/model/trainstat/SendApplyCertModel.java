/*
 * Extends the user, card and session trio with photo, score, certificate number and venue.
 */
package com.alnevex.xm.cartrain.http.model.trainstat;

public class SendApplyCertModel extends SendTrainCertModel {
    public String FileBase64;//结业照片
    public int Scores;//训练成绩
    public String CertificateNum;//结业证号
    public String Venue;//结业驾校
}
