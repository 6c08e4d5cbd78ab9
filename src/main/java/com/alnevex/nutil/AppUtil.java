/*
 * Hides the soft keyboard using the window token of the focused view, or of the decor view when
 * nothing has focus. A null activity, or a missing input method service, does nothing.
 */
package com.alnevex.nutil;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 应用相关工具
 */
public class AppUtil {

    /** 关闭软键盘（按当前焦点所在窗口，没有焦点时按页面根视图） */
    public static void closeSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
