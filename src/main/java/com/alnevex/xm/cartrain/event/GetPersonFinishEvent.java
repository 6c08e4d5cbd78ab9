/*
 * Event signalling that fetching a person finished, with a message.
 */
package com.alnevex.xm.cartrain.event;

public class GetPersonFinishEvent {

    public String msg;

    public GetPersonFinishEvent(String msg) {
        this.msg=msg;
    }
}
