/*
 * Callback that BaseActivity runs on its UI thread, given the page itself.
 */
package com.alnevex.nutil.base;

/**
 * 在页面UI线程中执行的回调
 */
public interface BindHandlerCallBack {
    void callBack(BaseActivity activity);
}
