/*
 * Listener for the OK and cancel buttons of a confirm dialog.
 */
package com.alnevex.nutil.base.callbackinterface;

/**
 * 确认框按钮监听
 */
public interface OnComfireListener {
    void onClickOK();

    void onClickCanl();
}
