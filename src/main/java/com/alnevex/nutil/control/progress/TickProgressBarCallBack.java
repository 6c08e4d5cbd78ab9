/*
 * Callback run when a progress animation finishes.
 */
package com.alnevex.nutil.control.progress;

/**
 * 进度动画完成回调
 */
public interface TickProgressBarCallBack {
    void onAnComplete();
}
