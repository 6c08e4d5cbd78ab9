/*
 * Login reply holding the session key, the user's profile and school, and training totals; unlike
 * ResponseLogin it carries Phone and PicUrl and is not Serializable.
 */
package com.alnevex.xm.cartrain.http.model.user;

public class ResponseLoginNew {
    public String UserId;
    public String Name;
    public String Gender;
    public String Phone;
    public String CardId;
    public String PicUrl;
    public String CorpId;
    public String CorpName;
    public String Short_CorpName;
    public int UserType;//0:学员,1教练，2业务
    public String VehicleType;
    public int EnrollDays;
    public int TotalHours;
    public String PrevTrainTime;
    public String SessionKey;
}
