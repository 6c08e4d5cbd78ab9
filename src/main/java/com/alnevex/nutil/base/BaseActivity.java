/*
 * Base page that registers itself with GciActivityManager through its lifecycle and owns a loading
 * dialog and a list of message dialogs. In onDestroy it dismisses the dialogs and unregisters
 * before the superclass runs. A main-looper Handler lets any thread post UI work.
 */
package com.alnevex.nutil.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alnevex.nutil.activity.GciActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：登记到 GciActivityManager，持有加载框与消息框
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Dialog mLoadDialog;
    private final List<Dialog> mMessageDialog = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page created fills in the shared application context if nothing set it
        // earlier.
        if (GciActivityManager.getInstance().getAppContext() == null) {
            GciActivityManager.getInstance().setAppContext(this);
        }
        GciActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GciActivityManager.getInstance().setLastShowActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Showing dialogs are dismissed before the window goes away so none outlives the page.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
        for (Dialog dialog : mMessageDialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        mMessageDialog.clear();
        GciActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T GetControl(int id) {
        // Unchecked cast: if the caller's type doesn't match the view, a ClassCastException is
        // thrown where the result is assigned; an unknown id gives null.
        return (T) findViewById(id);
    }

    /** 在UI线程中执行回调，页面已销毁时不执行 */
    public void sendBindMessageCallBack(final BindHandlerCallBack callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A queued runnable can run after the page is destroyed; this check keeps the
                // callback off a dead page.
                if (!isDestroyed()) {
                    callBack.callBack(BaseActivity.this);
                }
            }
        });
    }

    public Dialog getLoadDialog() {
        return mLoadDialog;
    }

    public void setLoadDialog(Dialog loadDialog) {
        mLoadDialog = loadDialog;
    }

    public List<Dialog> getMessageDialog() {
        return mMessageDialog;
    }

    /** 关闭加载框，可在任意线程调用 */
    public void canelLoading() {
        // Posted so the dismiss runs on the UI thread; mLoadDialog is read when the runnable runs,
        // not when it is posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadDialog != null && mLoadDialog.isShowing()) {
                    mLoadDialog.dismiss();
                }
            }
        });
    }
}
