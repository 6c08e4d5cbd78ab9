/*
 * Event carrying the extra data string returned by a mini program.
 */
package com.alnevex.xm.cartrain.event;

/**
 * @ClassName MiniProgramEvent
 */
public class MiniProgramEvent {

    public String extraData;

    public MiniProgramEvent(String extraData) {
        this.extraData = extraData;
    }
}
