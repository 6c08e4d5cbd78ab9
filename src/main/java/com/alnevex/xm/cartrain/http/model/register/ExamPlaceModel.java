/*
 * Place id and name with two selection flags, both starting false.
 */
package com.alnevex.xm.cartrain.http.model.register;

public class ExamPlaceModel {
    public String Place_Id;
    public String Place_Name;
    public boolean isSelected = false;
    public boolean isSaveSelected = false;
}
