/*
 * Carries one text message as an event payload.
 */
package com.alnevex.xm.cartrain.eventbus;

/**
 * @Description 菜单更新等通知
 */
public class MessageEvent {
    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
