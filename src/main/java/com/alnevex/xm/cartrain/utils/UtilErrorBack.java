/*
 * Maps business error codes from the server to reactions the user sees, with one variant for
 * ordinary screens and one for screens showing a web page. Both take the most recent activity from
 * GciActivityManager and use it for stored preferences, dialogs and navigation. For codes 573, 401
 * and 510, they clear the saved user id, password, flag and login response and drop the in-memory
 * login user before showing a dialog. Code 604 is ignored, and the two methods differ only in how
 * any other code is reported.
 */
package com.alnevex.xm.cartrain.utils;

import android.content.Intent;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.comm.JPSharePreference;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.XmMainActivity;

public class UtilErrorBack {
    //用户业务错误逻辑处理
    public static void handleUserError(int code, String msg) {
        // Captured once as final, so the dialog listeners below navigate from the activity that
        // showed the dialog, even if another activity becomes current later.
        final BaseActivity act = GciActivityManager.getInstance().getLastActivity();

        // All stored login data is cleared before the dialog appears, so the session is gone
        // whether or not the user taps OK. OK then opens LoginActivity without finishing the
        // current screen.
        if (code == 573) {
            JPSharePreference.getInstance(act).setUserId(null);
            JPSharePreference.getInstance(act).setPwd(null);
            JPSharePreference.getInstance(act).SetFlag(0);
            JPSharePreference.getInstance(act).SetResponseLogin(null);
            GroupVarManager.getIntance().loginuser = null;
            GciDialogManager.getInstance().showMessageBox("提示", msg, false, new OnMessageBoxClickListener() {
                @Override
                public void onClickOK() {
                    Intent intentll = new Intent(act, LoginActivity.class);
                    act.startActivity(intentll);
                }
            }, act, null);
        } else if (code == 604) {
            // 604不做处理
        } else if (code == 401) {
            // Same clearing as above, but the dialog shows a fixed login-timeout message instead
            // of the server's text.
            JPSharePreference.getInstance(act).setUserId(null);
            JPSharePreference.getInstance(act).setPwd(null);
            JPSharePreference.getInstance(act).SetFlag(0);
            JPSharePreference.getInstance(act).SetResponseLogin(null);
            GroupVarManager.getIntance().loginuser = null;
            GciDialogManager.getInstance().showMessageBox("提示", "您的登录信息已超时，请重新登录", false, new OnMessageBoxClickListener() {
                @Override
                public void onClickOK() {
                    Intent intentll = new Intent(act, LoginActivity.class);
                    act.startActivity(intentll);
                }
            }, act, null);
        } else if (code == 510) {
            JPSharePreference.getInstance(act).setUserId(null);
            JPSharePreference.getInstance(act).setPwd(null);
            JPSharePreference.getInstance(act).SetFlag(0);
            JPSharePreference.getInstance(act).SetResponseLogin(null);
            GroupVarManager.getIntance().loginuser = null;
            GciDialogManager.getInstance().showMessageBox("提示", msg, false, new OnMessageBoxClickListener() {
                @Override
                public void onClickOK() {
                    // Opens the main screen with isLogin set to false and finishes the current
                    // activity, unlike the 573 and 401 branches, which leave it on the stack.
                    Intent intentll = new Intent(act, XmMainActivity.class);
                    intentll.putExtra("isLogin", false);
                    act.startActivity(intentll);
                    act.finish();
                }
            }, act, null);
        } else {
            // Any other code, including unknown ones, is shown only as a short toast of the server
            // message, with no change of state.
            GciDialogManager.getInstance().showTextToast(msg,act);
        }
    }

    //用户业务错误逻辑处理,用于web页面打开时的错误，关闭web
    public static void handleUserErrorforWebview(int code, String msg) {
        final BaseActivity act = GciActivityManager.getInstance().getLastActivity();

        if (code == 573) {
            JPSharePreference.getInstance(act).setUserId(null);
            JPSharePreference.getInstance(act).setPwd(null);
            JPSharePreference.getInstance(act).SetFlag(0);
            JPSharePreference.getInstance(act).SetResponseLogin(null);
            GroupVarManager.getIntance().loginuser = null;
            GciDialogManager.getInstance().showMessageBox("提示", msg, false, new OnMessageBoxClickListener() {
                @Override
                public void onClickOK() {
                    Intent intentll = new Intent(act, LoginActivity.class);
                    act.startActivity(intentll);
                }
            }, act, null);
        } else if (code == 604) {
            // 604不做处理
        } else if (code == 401) {
            JPSharePreference.getInstance(act).setUserId(null);
            JPSharePreference.getInstance(act).setPwd(null);
            JPSharePreference.getInstance(act).SetFlag(0);
            JPSharePreference.getInstance(act).SetResponseLogin(null);
            GroupVarManager.getIntance().loginuser = null;
            GciDialogManager.getInstance().showMessageBox("提示", "您的登录信息已超时，请重新登录", false, new OnMessageBoxClickListener() {
                @Override
                public void onClickOK() {
                    Intent intentll = new Intent(act, LoginActivity.class);
                    act.startActivity(intentll);
                }
            }, act, null);
        } else if (code == 510) {
            JPSharePreference.getInstance(act).setUserId(null);
            JPSharePreference.getInstance(act).setPwd(null);
            JPSharePreference.getInstance(act).SetFlag(0);
            JPSharePreference.getInstance(act).SetResponseLogin(null);
            GroupVarManager.getIntance().loginuser = null;
            GciDialogManager.getInstance().showMessageBox("提示", msg, false, new OnMessageBoxClickListener() {
                @Override
                public void onClickOK() {
                    Intent intentll = new Intent(act, XmMainActivity.class);
                    intentll.putExtra("isLogin", false);
                    act.startActivity(intentll);
                    act.finish();
                }
            }, act, null);
        } else {
            // Unlike the ordinary variant, any other code gets a modal box whose OK closes the
            // current activity.
            GciDialogManager.getInstance().showMessageBox("提示", msg, false, new OnMessageBoxClickListener() {
                @Override
                public void onClickOK() {
                    act.finish();
                }
            }, act, null);
        }
    }
}
