/*
 * Message box listener: OK must be handled, and the close hook does nothing by default.
 */
package com.alnevex.nutil.base.callbackinterface;

/**
 * 消息框监听
 */
public abstract class OnMessageBoxClickListener {
    public abstract void onClickOK();

    /** 消息框关闭 */
    public void onBoxDimss() {
    }
}
