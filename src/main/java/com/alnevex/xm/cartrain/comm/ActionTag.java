/*
 * Mutable holder pairing an action type (default -1) with a payload and two index slots.
 */
package com.alnevex.xm.cartrain.comm;

public class ActionTag {
    public   int actionType =-1;
    public   Object tag;
    public int index;
    public int secondIndex;
    public ActionTag(int type, Object tag){
        this.actionType = type;
        this.tag = tag;
    }

}
