/*
 * Shows the web-hosted question bank. The WebView is set up with shared settings and a BanBanJs
 * bridge. The page address is then requested from TheoryController using the logged-in user's
 * credentials. On success, the returned token goes into the bridge and the returned URL is loaded.
 * On error, a message box closes the activity. The back key walks back through the WebView history
 * before finishing.
 */
package com.alnevex.xm.cartrain.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseWebActivity;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.TheoryController;
import com.alnevex.xm.cartrain.http.model.theory.ResponseTiKuUrl;
import com.alnevex.xm.cartrain.http.model.theory.SendCommonModel;
import com.alnevex.xm.cartrain.ui.fragment.RemoteFragment;
import com.alnevex.xm.cartrain.utils.BanBanJs;
import com.alnevex.xm.cartrain.utils.HtmlTool;

/**
 * @desc 题库【学车刷题】
 */

public class TiKuWebviewActivity extends MybaseWebActivity {

    /**
     * Last successful URL response; its Token is copied into the bridge before its Url is loaded.
     */
    private ResponseTiKuUrl mResponse;
    /**
     * Bridge object exposed to page scripts; its backMain callback closes this activity.
     */
    private BanBanJs banbanJs;

    @Override
    protected void initwebViews() {
        webview = (WebView) GetControl(R.id.wv_ad_detail);
        pb_loading = (ProgressBar) GetControl(R.id.pb_loading);
        setTitle("学车刷题");
    }



    @Override
    protected void initwebData() {

        initWebView();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here and never reaches super, so it always goes through
            // onBack's history check.
            case KeyEvent.KEYCODE_BACK: {
                onBack();//返回上一页
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBack() {
        /**判断是否有上一个页面*/
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    private void initWebView() {

        //设置webview的一些基本参数
        HtmlTool.initWebSettings(webview);
        // The chrome and view clients are not declared in this class, so they come from
        // MybaseWebActivity.
        webview.setWebChromeClient(webchromeclient);
        webview.setWebViewClient(webclient);

        banbanJs = new BanBanJs();
        banbanJs.setBackMainListener(new RemoteFragment.BackMainListener() {
            @Override
            public void backMain() {
                finish();
            }
        });
        // Page scripts reach the bridge under the name JsObject; it is registered before getUrl
        // loads anything, so the first page can already use it.
        webview.addJavascriptInterface(banbanJs,"JsObject");
        getUrl(this);


    }

    public void getUrl(final BaseActivity activity) {
        SendCommonModel sendcommonmodel=new SendCommonModel();
        // With no logged-in user, the request goes out with the model's fields left unset.
        if (GroupVarManager.getIntance().loginuser!=null) {
            sendcommonmodel.UserId=GroupVarManager.getIntance().loginuser.UserId;
            sendcommonmodel.CardId=GroupVarManager.getIntance().loginuser.CardId;
            sendcommonmodel.SessionKey=GroupVarManager.getIntance().loginuser.SessionKey;
        }
        // Runs the BanBanExercisesWebUrl task and parses the reply into ResponseTiKuUrl; both
        // callbacks move their work onto the UI thread.
        TheoryController.getInstance().doHttpTask("BanBanExercisesWebUrl", sendcommonmodel,activity,
                new OnHttpResponse<ResponseTiKuUrl>() {
                    @Override
                    public void res(final ResponseTiKuUrl responseObj, Object cbData) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The null check on webview skips loading when the
                                        // response arrives after onDestroy has destroyed and
                                        // cleared it.
                                        if (responseObj != null && webview != null) {
                                            mResponse = responseObj;
                                            // The token is set before loadUrl so the bridge
                                            // already holds it when the page starts calling in.
                                            banbanJs.token = mResponse.Token;
                                            Log.e("TiKuWeb","Url =" + mResponse.Url);
                                            webview.loadUrl(mResponse.Url);

                                        }
                                    }
                                });

                    }

                    @Override
                    public void onBillError(final int status, final String errmessage, Object cbData) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // There is no URL to show after an error, so pressing OK on the
                                // box closes the activity.
                                GciDialogManager.getInstance().showMessageBox("提示",
                                        errmessage,
                                        false, new OnMessageBoxClickListener() {
                                            @Override
                                            public void onClickOK() {
                                                finish();
                                            }
                                        },activity, null);
                            }
                        });

                    }
                },ResponseTiKuUrl.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cache and history are cleared before destroy, and the field is nulled so a late HTTP
        // response finds no view to load into.
        if (webview != null) {
            webview.clearCache(true);
            webview.clearHistory();
            webview.destroy();
            webview = null;
        }
    }

    @Override
    protected int getwebActivityLayoutId() {
        return R.layout.activity_ad_detail;
    }


}
