/*
 * Holds an effective time and a total time for a chat entry.
 */
package com.alnevex.xm.cartrain.http.model;

public class ChatEntryObject {
    public int effectiveTime;
    public int totalTime;

    public ChatEntryObject(int effectiveTime,int totalTime) {
        this.effectiveTime = effectiveTime;
        this.totalTime = totalTime;
    }
}
