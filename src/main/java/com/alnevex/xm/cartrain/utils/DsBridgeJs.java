/*
 * Bridges the exam web page and the app: the host fills the public token and BanBanUserId fields,
 * the page reads them back through getToken and getUserId, and callCamera passes the photo request
 * to the activity's callback.
 */
package com.alnevex.xm.cartrain.utils;

import android.webkit.JavascriptInterface;

import com.alnevex.nutil.base.BaseActivity;

/**
 * 教练考试网页（DWebView 命名空间 "app"）的 JS 桥：取 token、斑斑用户 id，拍照
 */
public class DsBridgeJs extends XmDsBridgeJs {

    private BaseActivity activity;
    private DsBridgeCallBack callBack;
    /** 由服务端 BanBanCoachExamWebUrl 返回 */
    public String token;
    public String BanBanUserId;

    public DsBridgeJs(BaseActivity activity, DsBridgeCallBack callBack) {
        super(activity, callBack);
        this.activity = activity;
        this.callBack = callBack;
    }

    @JavascriptInterface
    public String getToken() {
        return token;
    }

    @JavascriptInterface
    public String getUserId() {
        return BanBanUserId;
    }

    /** 拍照（人脸），照片经 coachTimingExamFaceBase64Callback 回给网页 */
    @JavascriptInterface
    public void callCamera() {
        // JavascriptInterface methods are called on a WebView background thread, so the callback
        // is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page can still call after the activity starts finishing; the request is then
                // dropped.
                if (callBack != null && !activity.isFinishing()) {
                    callBack.callCamera();
                }
            }
        });
    }

    public interface DsBridgeCallBack extends XmBridgeCallBack {
    }
}
