/*
 * Shows the practice web page and its loading progress. initwebViews finds the WebView and
 * progress bar, applies the HtmlTool settings, links the bar to load progress and exposes XqJs to
 * the page. initwebData asks the server for the page address with the logged-in user's ids. It
 * loads a non-empty Url on the UI thread, or shows the error and closes once it is confirmed. Back
 * steps through page history before closing, and onDestroy destroys and nulls the WebView, which
 * the load callback checks.
 */
package com.alnevex.xm.cartrain.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseWebActivity;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.OrderController;
import com.alnevex.xm.cartrain.http.model.xiaoqiao.SendH5Model;
import com.alnevex.xm.cartrain.http.model.xiaoqiao.XqH5ResponseModel;
import com.alnevex.xm.cartrain.utils.HtmlTool;
import com.alnevex.xm.cartrain.utils.XqJs;

/**
 * @desc 小乔练习：向服务端取练习网页地址后加载；网页经 XqJs（"Android_JS"）发起支付、显示或隐藏标题栏
 */
public class XiaoQiaoActivity extends MybaseWebActivity {

    @Override
    protected int getwebActivityLayoutId() {
        return R.layout.activity_xmh5_web;
    }

    @Override
    protected void initwebViews() {
        // Both views are looked up in the layout returned by getwebActivityLayoutId.
        webview = GetControl(R.id.wv_ad_detail);
        pb_loading = GetControl(R.id.pb_loading);
        setTitle("小乔练习");
        HtmlTool.initWebSettings(webview);
        webview.setWebViewClient(webclient);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Passes the page's 0 to 100 progress straight to the bar.
                pb_loading.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        // Page scripts must use this exact name to reach XqJs.
        webview.addJavascriptInterface(new XqJs(this), "Android_JS");
    }

    @Override
    protected void initwebData() {
        getUrl();
    }

    /**
     * Order/GetXiaoQiaoExercisesWebUrl；出错时提示，确定后关闭页面
     */
    private void getUrl() {
        SendH5Model model = new SendH5Model();
        // With no logged-in user, the request goes out with the user fields left unset.
        if (GroupVarManager.getIntance().loginuser != null) {
            model.UserId = GroupVarManager.getIntance().loginuser.UserId;
            model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            model.CardId = GroupVarManager.getIntance().loginuser.CardId;
        }
        OrderController.getInstance().doHttpTask(OrderController.CMD_GET_XQH5, model, this, new OnHttpResponse<XqH5ResponseModel>() {
            @Override
            public void res(final XqH5ResponseModel response, Object extra) {
                // UI work from the response is posted to the main thread before touching the
                // WebView.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After onDestroy the WebView is null, so a late response is dropped; a
                        // missing or empty Url also loads nothing.
                        if (webview != null && response != null && !TextUtils.isEmpty(response.Url)) {
                            webview.loadUrl(response.Url);
                        }
                    }
                });
            }

            @Override
            public void onBillError(int errorCode, final String errmessage, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, new OnMessageBoxClickListener() {
                            @Override
                            public void onClickOK() {
                                // Closing on OK leaves no blank page behind when the address could
                                // not be fetched.
                                finish();
                            }
                        }, XiaoQiaoActivity.this, null);
                    }
                });
            }
        }, XqH5ResponseModel.class, "加载中...");
    }

    /** 显示(true)或隐藏(false)标题栏，由网页 xqWapTopNav 调用 */
    public void changeTitleLayout(boolean show) {
        // GONE removes the title bar from layout, so the page takes its space.
        findViewById(R.id.base_title_layout).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 网页有上一页先回退，否则关闭 */
    @Override
    public void onBack() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always consumed here, so back never falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the null is what the response callback tests.
        if (webview != null) {
            webview.destroy();
            webview = null;
        }
    }
}
