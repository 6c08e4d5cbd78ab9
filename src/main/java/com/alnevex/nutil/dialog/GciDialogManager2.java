/*
 * Lazily created singleton that passes loading requests on to GciDialogManager, with a default
 * message for an empty one.
 */
package com.alnevex.nutil.dialog;

import android.content.DialogInterface;

import com.alnevex.nutil.base.BaseActivity;

/**
 * 加载框，空的提示显示默认文字
 */
public class GciDialogManager2 {
    private static GciDialogManager2 _m;

    public static GciDialogManager2 getInstance() {
        if (_m == null) {
            _m = new GciDialogManager2();
        }
        return _m;
    }

    public void showLoading(String msg, BaseActivity context, DialogInterface.OnCancelListener onCancelListener) {
        // Only the empty string is replaced; null is passed on as is.
        GciDialogManager.getInstance().showLoading("".equals(msg) ? "数据提交中.." : msg, context);
    }
}
