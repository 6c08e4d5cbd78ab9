/*
 * Request for a course status query, holding only the session key and user id.
 */
package com.alnevex.xm.cartrain.http.model.order;

public class SendQueryCourseStatus {
    public String SessionKey;
    public String UserId;
}
