/*
 * Event carrying an alarm message string to subscribers.
 */
package com.alnevex.xm.cartrain.eventbus;

/**
 * @Description 报警message
 */

public class EventBusAlarmMessage {
    public  String Message;
    public EventBusAlarmMessage(String message) {
        Message=message;
    }

}
