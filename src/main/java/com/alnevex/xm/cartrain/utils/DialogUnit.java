/*
 * Shows a message box through GciDialogManager and, when a listener is given, attaches a dismiss
 * listener to that box afterwards by posting to the activity's Handler and taking the newest entry
 * of the activity's message-dialog list.
 */
package com.alnevex.xm.cartrain.utils;

import android.app.Dialog;
import android.content.DialogInterface;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.BindHandlerCallBack;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;

import java.util.List;

/**
 * 消息框：在 GciDialogManager 的消息框上补上关闭回调 onBoxDimss
 */
public class DialogUnit {

    private static DialogUnit instance;

    /**
     * Created on first call and holds no state, so every caller shares one plain instance.
     */
    public static DialogUnit getInstance() {
        if (instance == null) {
            instance = new DialogUnit();
        }
        return instance;
    }

    /**
     * 显示消息框（同 GciDialogManager.showMessageBox），框关闭时（按钮、返回键、页面销毁）调 listener.onBoxDimss()。
     * 点按钮时 onClickOK 先于 onBoxDimss
     */
    public void showMessageDialog(String title, String message, boolean isLeftGravity,
                                  final OnMessageBoxClickListener listener, BaseActivity activity, String okText) {
        // A finishing or missing activity gets no dialog and no callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        GciDialogManager.getInstance().showMessageBox(title, message, isLeftGravity, listener, activity, okText);
        // Without a listener there is nothing to attach, so the Handler step is skipped.
        if (listener == null) {
            return;
        }
        // 消息框在 activity 的 Handler 中创建并加入 getMessageDialog()；本回调排在其后执行，
        // 此时列表最后一个就是刚显示的消息框
        activity.sendBindMessageCallBack(new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity act) {
                List<Dialog> dialogs = act.getMessageDialog();
                if (dialogs == null || dialogs.isEmpty()) {
                    return;
                }
                Dialog dialog = dialogs.get(dialogs.size() - 1);
                // A box already closed before this ran gets no dismiss listener, so onBoxDimss is
                // not called for it.
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        listener.onBoxDimss();
                    }
                });
            }
        });
    }
}
