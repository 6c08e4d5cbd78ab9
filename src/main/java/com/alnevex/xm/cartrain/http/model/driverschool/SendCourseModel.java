package com.alnevex.xm.cartrain.http.model.driverschool;

public class SendCourseModel {
    /**
     * Courseid : 课程ID
     * UserId : 驾校ID
     */
    public String Courseid;
    /**
     * Holds a school id, per the note above, though it is named UserId.
     */
    public String UserId;
}
