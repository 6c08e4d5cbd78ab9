/*
 * A serializable course entry with a name, id, description and price.
 */
package com.alnevex.xm.cartrain.http.model.driverschool;

import java.io.Serializable;

/**
 * 课程
 */
public class CourseModel implements Serializable {

    public String name;
    public String courseid;
    public String description;//课程描述

    /**
     * Both selection flags start false on every new instance.
     */
    public boolean isSelected = false;

    //select student
    public boolean isSaveSelected = false;
    public double price;
}
