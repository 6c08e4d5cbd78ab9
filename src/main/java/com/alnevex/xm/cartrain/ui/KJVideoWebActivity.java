/*
 * Plays a course video in a WebView and lets the user buy the course from the page. The course
 * arrives as a serialized KJVideoModel in the launching Intent, and its video_url is loaded with
 * JavaScript enabled and a script bridge named "android". When the page calls the bridge for a
 * priced course, a dialog offers exit or purchase. Purchase runs a chain of OrderController
 * requests: CreateValueOrder, then ConfirmValueOrderPay, then CompleteValuePaySign, then
 * showPayPanel. On success the activity sets RESULT_OK and refetches the course list so the video
 * reloads from the refreshed model. The chrome client also handles fullscreen video by stacking a
 * black layer over the window, switching to landscape and hiding the navigation bar until the page
 * exits fullscreen.
 */
package com.alnevex.xm.cartrain.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alnevex.nutil.L;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseWebActivity;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.OrderController;
import com.alnevex.xm.cartrain.http.model.increment.KJVideoModel;
import com.alnevex.xm.cartrain.http.model.increment.SendIncrementModel;
import com.alnevex.xm.cartrain.http.model.increment.SendKJListModel;
import com.alnevex.xm.cartrain.http.model.theory.ResponseCompleteRemotePaySign;
import com.alnevex.xm.cartrain.http.model.theory.ResponseCreateRemoteOrder;
import com.alnevex.xm.cartrain.http.model.theory.SendCompleteRemotePaySign;
import com.alnevex.xm.cartrain.http.model.theory.SendConfirmRemotePersonalOrderPay;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KJVideoWebActivity extends MybaseWebActivity {


    //视频展示
    private View videoView;


    //记录不同Activity下，NavigationBar的显示/隐藏  参数
    private Map<String, Integer> navVisiblity = new HashMap<>();

    /**
     * Intent extra key under which the caller must put a Serializable KJVideoModel; without it the
     * activity finishes at once.
     */
    public  static final  String  KJModel_DATA_KEY="KJVideoModel_key";

    /**
     * Starts as the model from the Intent and is replaced by reloadData with the server copy that
     * has the same gid.
     */
    public KJVideoModel mKjVideoModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initwebViews() {
        // A missing extra finishes the activity and returns before the views are looked up, so
        // webview and pb_loading stay null in that case.
        mKjVideoModel=(KJVideoModel) getIntent().getSerializableExtra(KJModel_DATA_KEY);
        if(mKjVideoModel==null){
            finish();
            return;
        }
        webview = (WebView) GetControl(R.id.wv_ad_detail);
        pb_loading = (ProgressBar) GetControl(R.id.pb_loading);

        setTitle("视频教学");
    }

    @Override
    protected void initwebData() {

        initWebView();
    }

    private void initWebView() {
        // Relies on webview and mKjVideoModel having been set in initwebViews.
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        webview.setBackgroundColor(Color.parseColor("#F3F4F6"));

        webview.setWebViewClient(webclient);
        webview.setWebChromeClient(webchromeclient);
        // Exposes KJJavasciptInterface to page script as the global object "android", so the page
        // can call android.trylookfinish().
        webview.addJavascriptInterface(new KJJavasciptInterface(),"android");
        webview.loadUrl(mKjVideoModel.video_url);

    }

    /**
     * Steps back through the WebView's page history first, and finishes only when no history
     * remains.
     */
    @Override
    public void onBack() {
        super.onBack();
        if(webview.canGoBack()){
            webview.goBack();
        }else {
            finish();;
        }
    }

    public  class KJJavasciptInterface{
        @JavascriptInterface
       public void trylookfinish(){

          if(mKjVideoModel.price!=0){
              new AlertDialog.Builder(KJVideoWebActivity.this)
                      .setTitle("提示")
                      .setMessage("你可以选择退出 ， 或者购买该课程。")
                      .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                                finish();
                          }
                      })
                      .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              //确定购买
                              if (ForWardUtils.isLegal(KJVideoWebActivity.this)) {
                                //执行下单操作
                                  doOrderRequest(mKjVideoModel.gid);
                              }
                          }
                      })
                      .create()
                      .show();
          }

        }
    }


    /**
     * 视频播放全屏
     **/
    private WebChromeClient.CustomViewCallback customViewCallback;

    private WebChromeClient webchromeclient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            L.d("WEBVIEW", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar tracks load progress and is hidden from 95 onward. Nothing in this class
            // makes it visible again, so later loads show no progress.
            pb_loading.setProgress(newProgress);
            if (newProgress >= 95) {
                pb_loading.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            L.d("JS", "js_prompt" + message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            L.d("JS", "js_alert" + message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Denies geolocation to every origin without asking. With retain set to false, the
            // denial is not remembered, so the page's next request arrives here again.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Hands the current WebView back as the target of any new-window request, so links or
            // scripts that open a window load in this same view.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // fullLayout is non-null while already in fullscreen, so a second request is refused
            // by telling its callback it is hidden at once.
            if (fullLayout != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Skips fullscreen when the activity is closing, leaving the callback unstored.
            if (isFinishing()) {
                return;
            }
            customViewCallback = callback;

            // Fullscreen order: lock landscape, hide the navigation bar after saving its flags,
            // then stack a black FrameLayout holding the video over the whole decor view.
            KJVideoWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            hideNavBar(KJVideoWebActivity.this);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            //获取全屏的视频
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            fullLayout = new FrameLayout(KJVideoWebActivity.this);
            fullLayout.setBackgroundColor(Color.BLACK);

            videoView = view;
            fullLayout.addView(videoView);
            decor.addView(fullLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            // Always returns to portrait, whatever the orientation was before, then restores the
            // saved navigation-bar flags.
            KJVideoWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            KJVideoWebActivity.this.showNavBar(KJVideoWebActivity.this);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            // Removes the video from the layer and the layer from the decor view. Clearing
            // fullLayout allows fullscreen to be entered again.
            if (fullLayout != null) {
                // 移除全屏播放的视频
                fullLayout.removeView(videoView);
                decor.removeView(fullLayout);
                fullLayout = null;
            }

            //退出全屏回调
            if (customViewCallback != null)
                customViewCallback.onCustomViewHidden();
        }
    };

    /**
     * Non-null exactly while fullscreen video is showing; onShowCustomView uses it as the
     * in-fullscreen flag.
     */
    private FrameLayout fullLayout;

    @Override
    protected int getwebActivityLayoutId() {
        return R.layout.activity_kj_video_web;
    }

    /**
     * Saves the activity's current UI flags before changing them, so showNavBar can restore them
     * exactly. From KITKAT on, IMMERSIVE_STICKY is added, which lets a swipe reveal the bar
     * briefly before it hides again.
     */
    public void hideNavBar(Context context) {
        if (context instanceof Activity) {
            //记录当前Activity的全局显示
            Activity activity = ((Activity) context);
            View viewDecoder = activity.getWindow().getDecorView();
            navVisiblity.put(activity.getClass().getName(), viewDecoder.getSystemUiVisibility());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                viewDecoder.setSystemUiVisibility(uiOption);

            } else {
                viewDecoder.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    public void showNavBar(Context context) {
        // Does nothing unless flags were saved for this class. The entry is removed after
        // restoring, so a second call is a no-op.
        if (context instanceof Activity && navVisiblity.containsKey(context.getClass().getName())) {
            Activity activity = ((Activity) context);
            View viewDecoder = activity.getWindow().getDecorView();
            viewDecoder.setSystemUiVisibility(navVisiblity.get(activity.getClass().getName()));
            navVisiblity.remove(activity.getClass().getName());
        }
    }

    /**
     * Builds the order from the logged-in user held by GroupVarManager and the course gid passed
     * as DetailCode. It shows a loading dialog, then on success dismisses it and asks whether to
     * pay, and on failure shows the server message.
     */
    private void doOrderRequest(String courseGid) {
        SendIncrementModel sendIncrementModel = new SendIncrementModel();
        sendIncrementModel.UserId = GroupVarManager.getIntance().loginuser.UserId;
        sendIncrementModel.StuName = GroupVarManager.getIntance().loginuser.Name;
        sendIncrementModel.StuCardId = GroupVarManager.getIntance().loginuser.CardId;
        sendIncrementModel.ValueType = "1";
        sendIncrementModel.DetailCode = courseGid;

        GciDialogManager2.getInstance().showLoading("正在下单中...", KJVideoWebActivity.this, null);

        OrderController.getInstance().doHttpTask("CreateValueOrder", sendIncrementModel, KJVideoWebActivity.this, new OnHttpResponse<ResponseCreateRemoteOrder>() {

            @Override
            public void res(final ResponseCreateRemoteOrder t, Object extra) {
                // Response callbacks are moved onto the UI thread before any dialog is dismissed
                // or shown.
                KJVideoWebActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        canelLoading();
                        showPayInfo(t);
                    }
                });
            }

            @Override
            public void onBillError(int code, final String errmessage, Object extra) {
                KJVideoWebActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        canelLoading();
                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, KJVideoWebActivity.this, null);
                    }
                });
            }
        }, ResponseCreateRemoteOrder.class, null);

    }

    /**
     * Asks for payment confirmation. OK sends ConfirmValueOrderPay with the new orderNO. Its
     * success then sends CompleteValuePaySign with the user id and the order's orderNO and
     * stuCardId, and the signed response is passed to showPayPanel. Any failure dismisses the
     * loading dialog and shows the error text.
     */
    private void showPayInfo(final ResponseCreateRemoteOrder order) {
        GciDialogManager.getInstance().showComfire("支付通知", "下单成功,是否进行支付？", new String[]{"确定支付", "取消"}, false, new OnComfireListener() {
            @Override
            public void onClickOK() {
                SendConfirmRemotePersonalOrderPay orderPay = new SendConfirmRemotePersonalOrderPay();
                orderPay.orderNO = order.orderNO;
                GciDialogManager2.getInstance().showLoading("正在进行支付...", KJVideoWebActivity.this, null);
                OrderController.getInstance().doHttpTask("ConfirmValueOrderPay", orderPay, KJVideoWebActivity.this, new OnHttpResponse<Object>() {
                    @Override
                    public void res(Object t, Object extra) {
                        KJVideoWebActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                canelLoading();
                                SendCompleteRemotePaySign sign = new SendCompleteRemotePaySign();
                                sign.UserId = GroupVarManager.getIntance().loginuser.UserId;
                                sign.orderNO = order.orderNO;
                                sign.stuCardId = order.stuCardId;
                                GciDialogManager2.getInstance().showLoading("获取支付信息...", KJVideoWebActivity.this, null);
                                OrderController.getInstance().doHttpTask("CompleteValuePaySign", sign, KJVideoWebActivity.this, new OnHttpResponse<ResponseCompleteRemotePaySign>() {
                                    @Override
                                    public void res(final ResponseCompleteRemotePaySign t, Object extra) {
                                        KJVideoWebActivity.this.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                canelLoading();
                                                showPayPanel(t);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onBillError(int code, final String errmessage, Object extra) {
                                        KJVideoWebActivity.this.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                canelLoading();
                                                GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, KJVideoWebActivity.this, null);
                                            }
                                        });
                                    }
                                }, ResponseCompleteRemotePaySign.class, null);
                            }
                        });

                    }

                    @Override
                    public void onBillError(int code, final String errmessage, Object extra) {
                        KJVideoWebActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                canelLoading();
                                GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, KJVideoWebActivity.this, null);
                            }
                        });

                    }
                }, Object.class, null);
            }

            @Override
            public void onClickCanl() {

            }
        }, KJVideoWebActivity.this);
    }

    /***
     * 刷新数据
     */
    private void reloadData(){
        // Requests the current user's course list. The TypeToken gives the HTTP layer the generic
        // ArrayList<KJVideoModel> type needed to parse the response as a list.
        SendKJListModel sendKJListModel=new SendKJListModel();
        sendKJListModel.UserId= GroupVarManager.getIntance().loginuser.UserId;
        sendKJListModel.StuName = GroupVarManager.getIntance().loginuser.Name;
        sendKJListModel.StuCardId = GroupVarManager.getIntance().loginuser.CardId;

        Type iterable_ApplyRecordList= new TypeToken<ArrayList<KJVideoModel>>(){
        }.getType();


        OrderController.getInstance().doHttpTask("ValueKJVideoList", sendKJListModel, KJVideoWebActivity.this, new OnHttpResponse<List<KJVideoModel>>() {
            @Override
            public void res(final List<KJVideoModel> t, Object extra) {
                KJVideoWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty list, or no entry with the current gid, leaves the model
                        // and page unchanged. The first match replaces the model and reloads its
                        // video_url.
                        if(t!=null&&!t.isEmpty()){
                               for(KJVideoModel model:t){
                                   if(mKjVideoModel.gid.equals(model.gid)){
                                             mKjVideoModel=model;
                                             webview.loadUrl(mKjVideoModel.video_url);
                                               break;
                                   }
                               }
                        }

                    }
                });

            }

            @Override
            public void onBillError(int code, final String message, Object extra) {
                // Code 401 shows a session-expired message whose OK button opens LoginActivity.
                // Other codes show the server message.
                if (code == 401) {
                    GciDialogManager.getInstance().showMessageBox("提示", "您的登录信息已超时，请重新登录", false, new OnMessageBoxClickListener() {
                        @Override
                        public void onClickOK() {
                            Intent logininten = new Intent(KJVideoWebActivity.this, LoginActivity.class);
                            KJVideoWebActivity.this.startActivity(logininten);
                        }
                    }, KJVideoWebActivity.this, null);
                } else {
                    GciDialogManager.getInstance().showMessageBox("提示", message, false, null, KJVideoWebActivity.this, null);
                }
            }
        },iterable_ApplyRecordList,"");




    }

    /**
     * 签名后的订单交给支付方（计费）确认：未支付时提示；已支付则回传 RESULT_OK（列表刷新）并重新加载课程
     */
    private void showPayPanel(ResponseCompleteRemotePaySign t) {
        // Sends the signed payment response itself as the ConfirmValueOrderPay body. No loading
        // dialog is opened here, so neither branch dismisses one.
        OrderController.getInstance().doHttpTask("ConfirmValueOrderPay", t, KJVideoWebActivity.this, new OnHttpResponse<Object>() {
            @Override
            public void res(Object result, Object extra) {
                KJVideoWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Gives the launching activity RESULT_OK when this one finishes, then
                        // refetches the course to load the updated video URL.
                        setResult(RESULT_OK);
                        reloadData();
                    }
                });
            }

            @Override
            public void onBillError(int code, final String errmessage, Object extra) {
                KJVideoWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, null, KJVideoWebActivity.this, null);
                    }
                });
            }
        }, Object.class, null);
    }
}
