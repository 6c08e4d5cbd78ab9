/*
 * Listener for a selection dialog: OK carries the chosen value, cancel carries none.
 */
package com.alnevex.nutil.base.callbackinterface;

/**
 * 选择框结果监听
 */
public interface OnComfireEditListener {
    void onClickOK(String value);

    void onCanel();
}
