/*
 * Event for saving the menu, with an optional message.
 */
package com.alnevex.xm.cartrain.event;

public class SaveMenuEvent {
    public String message;
}
