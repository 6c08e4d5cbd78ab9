/*
 * Callback base that BaseController drives for each request. It calls res on success, onBillError
 * when the server's envelope reports failure, onError for transport, status or parse failures, and
 * onTimeOutComfireCancel when a timeout prompt is cancelled. Subclasses must implement the two
 * abstract methods; the others have defaults.
 */
package com.alnevex.xm.cartrain.controller;

import android.content.Intent;
import android.util.Log;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.ui.LoginActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class OnHttpResponse<T> {
    public abstract void res(T data, Object requestData);

    /**
     * Called right after the two-argument res and receives the server's message; override it to
     * read that message.
     */
    public void res(T data, Object requestData, String reponseMsg) {

    }

    public abstract void  onBillError(int responseCode, String responseMsg, Object requestData);

    /**
     * BaseController never calls this; a subclass can call it from onBillError to show the
     * message. Code 401 instead asks the user to log in again and opens LoginActivity.
     */
    public void onBillErrorAlert(final int responseCode, final String responseMsg, final BaseActivity act){
        if (responseCode == 401) {
            GciDialogManager.getInstance().showMessageBox("提示", "您的登录信息已超时，请重新登录", false, new OnMessageBoxClickListener() {
                @Override
                public void onClickOK() {
                    Intent intent = new Intent(act, LoginActivity.class);
                    act.startActivity(intent);

                }
            }, act, null);
        } else {
            GciDialogManager.getInstance().showMessageBox("提示", responseMsg, false, new OnMessageBoxClickListener() {
                @Override
                public void onClickOK() {
                    //do nothing
                }
            }, act, null);
        }
    }

    /**
     * Logs the stack trace of the exception and then of each cause in turn, and returns false.
     */
    public boolean onError(int responseCode, Exception httpError) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        httpError.printStackTrace(pw);
        Throwable ex = httpError.getCause();
        while (ex != null) {
            ex.printStackTrace(pw);
            ex = ex.getCause();
        }
        pw.close();
        String result = sw.toString();
        Log.e("错",result);
        return false;
    }

    public boolean onComplete() {
        return false;
    }


    public boolean onTimeOutComfireCancel() {
        return true;
    }

}
