/*
 * Request holding user, session, course id and Efence id.
 */
package com.alnevex.xm.cartrain.http.model.order;

public class SendUnRegCourseModel {

    public String UserId;
    public String  SessionKey;
    public String  Courseid;
    public String  EfenceId;

}
