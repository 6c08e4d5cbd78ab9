/*
 * Shows a web page whose address is fetched from the server, inside a WebView that the page can
 * call back into. initWebView configures the WebView, exposes a bridge object to the page as
 * "Android_JS", and then calls getUrl. getUrl sends the logged-in user's session key and the
 * service ID from the starting intent, and loads the returned URL on the UI thread. The chrome
 * client tracks load progress, grants geolocation, keeps new-window requests in the same WebView,
 * and moves HTML5 video into a landscape full-screen overlay, saving and restoring the system UI
 * flags through navVisiblity. Activity results and mini-program events are passed to the bridge,
 * whose output strings are pushed back into the page.
 */
package com.alnevex.xm.cartrain.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alnevex.nutil.L;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseWebActivity;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.HomeController;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.event.MiniProgramEvent;
import com.alnevex.xm.cartrain.http.model.main.VipiconHomeModel;
import com.alnevex.xm.cartrain.http.model.theory.ResponseRemoteTrainingModel;
import com.alnevex.xm.cartrain.http.model.theory.ResponseTiKuUrl;
import com.alnevex.xm.cartrain.utils.HtmlTool;
import com.alnevex.xm.cartrain.utils.UtilErrorBack;
import com.alnevex.xm.cartrain.utils.XunMeiJs;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMoreH5Activity extends MybaseWebActivity {

    /**
     * Intent extra name under which the caller passes the service ID; initWebView copies it into
     * SvrID before getUrl sends it.
     */
    public static final String URL_KEY = "getSvrID";
    private ResponseTiKuUrl mResponse;
    /**
     * Service ID for the URL request; it is only put into the request model when a user is logged
     * in.
     */
    public String SvrID = "";
    /**
     * WebView's callback for the video currently shown full screen; onHideCustomView uses it to
     * report that the custom view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View videoView;//需要全屏的自定义view
    private FrameLayout fullLayout;//自定义全屏view
    //记录每个activity状态栏和底部导航栏显示状态
    private Map<String, Integer> navVisiblity = new HashMap<>();
    /**
     * Created in initWebView, so onActivityResult and onMessageEvent rely on initWebView having
     * run.
     */
    private XunMeiJs androidJs;
    private WebChromeClient webchromeclient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String logMessage = consoleMessage.message();
            L.d("WEBVIEW", logMessage);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb_loading.setProgress(newProgress);
            // Progress runs from 0 to 100, and the bar is hidden from 95 onwards rather than
            // waiting for 100. Nothing here shows the bar again for later page loads.
            if (newProgress >= 95) {
                pb_loading.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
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
            // Grants location access to every requesting origin without asking the user; passing
            // false for retain means the grant is not remembered.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        /**
         * 新窗口请求交给当前WebView处理
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Instead of creating a second WebView, hands the current one to the transport, so a
            // page meant for a new window loads in place. Returning true tells WebView that the
            // window was provided.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

        //播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            if (fullLayout != null) {//此时用户在播放视频，然后用户又要播放另一个视频
                // The second request is refused through its own callback, and the first video
                // stays in the overlay.
                customViewCallback.onCustomViewHidden();
                return;
            }
            // No overlay is built while the activity is closing.
            if (isFinishing()) {
                return;
            }
            MainMoreH5Activity.this.customViewCallback = customViewCallback;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏
            //隐藏app状态栏、导航栏
            hideNavBar(MainMoreH5Activity.this);
            //开启硬件加速
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            //将webView放入我们自定义的全屏布局
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            // A black overlay holding the video view is laid over the whole decor view at full
            // size, so it covers the normal layout without detaching the WebView.
            fullLayout = new FrameLayout(MainMoreH5Activity.this);
            fullLayout.setBackgroundColor(Color.BLACK);
            MainMoreH5Activity.this.videoView = view;
            fullLayout.addView(videoView);
            decor.addView(fullLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        //视频播放结束调用的方法
        @Override
        public void onHideCustomView() {
            //退出全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
            //显示app状态栏、导航栏
            showNavBar(MainMoreH5Activity.this);
            // Reverses onShowCustomView. If no overlay exists, only the orientation and the bars
            // are reset.
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            if (fullLayout != null) {
                fullLayout.removeView(videoView);
                decor.removeView(fullLayout);
                fullLayout = null;
            }
            if (MainMoreH5Activity.this.customViewCallback != null) {
                // Tells WebView the custom view has been dismissed so the page can leave its
                // full-screen state.
                MainMoreH5Activity.this.customViewCallback.onCustomViewHidden();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning false means no chooser is shown, so file inputs in the page get no picker
            // from this activity.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onMessageEvent receive MiniProgramEvent; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
    }


    /**
     * 从服务器获取页面地址并加载
     */
    private void getUrl() {
        final VipiconHomeModel model = new VipiconHomeModel();

        // When nobody is logged in, the request goes out with the model's default fields and no
        // session key or service ID.
        if (GroupVarManager.getIntance().loginuser != null) {
            model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            model.svrID = SvrID;
        }

        HomeController.getInstance().doHttpTask("getVIPUrl", model,
                this, new OnHttpResponse<ResponseRemoteTrainingModel>() {
                    @Override
                    public void res(final ResponseRemoteTrainingModel response, Object extra) {
                        // The load is posted to the UI thread because WebView must be used on that
                        // thread. The null check skips the load if onDestroy has already released
                        // the WebView.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webview != null) {
                                    webview.loadUrl(response.Url);
                                }
                            }
                        });
                    }

                    @Override
                    public void onBillError(final int errcode, final String errmessage, Object extra) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On error nothing is loaded; the code and message go to
                                // UtilErrorBack.
                                UtilErrorBack.handleUserErrorforWebview(errcode, errmessage);
                            }
                        });
                    }
                }, ResponseRemoteTrainingModel.class, null);
    }

    @Override
    protected int getwebActivityLayoutId() {
        return R.layout.activity_xmh5_web;
    }

    @Override
    protected void initwebViews() {
        // Binds the webview and pb_loading fields used by the rest of the class to views in
        // activity_xmh5_web.
        webview = (WebView) GetControl(R.id.wv_ad_detail);
        pb_loading = (ProgressBar) GetControl(R.id.pb_loading);
        hideTitleLayout();

    }

    @Override
    protected void initwebData() {
        initWebView();
    }

    private void initWebView() {
        Intent intent = getIntent();
        SvrID = intent.getStringExtra(URL_KEY);

        // Settings, both clients and the JavaScript interface are all installed before getUrl, so
        // the first page loaded already has them.
        HtmlTool.initWebSettings(webview);
        webview.setWebChromeClient(webchromeclient);
        webview.setWebViewClient(webclient);

        androidJs = new XunMeiJs(this);
        // The page can close this activity through the bridge's backMain call.
        androidJs.setListener(new XunMeiJs.XmBackMainListener() {
            @Override
            public void backMain() {
                finish();
            }
        });
        webview.addJavascriptInterface(androidJs, "Android_JS");

        getUrl();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The WebView is cleared and destroyed, then set to null so that late callbacks from
        // getUrl and the photo thread find null and skip it.
        if (webview != null) {
            webview.clearCache(true);
            webview.clearHistory();
            webview.destroy();
            webview = null;
        }

    }

    //返回键--返回上一页
    @Override
    public void onBack() {
        // Back walks the WebView's own history first and closes the activity only when there is
        // nothing to go back to.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //返回键是返回上一页
                onBack();
                // Back is always consumed here; every other key goes to the default handling.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code for the picture screen, whose result carries a bundle named "result" with the
     * file path under "picture_uri".
     */
    public static final int TAKE_PICTURE_CODE = 10200;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to both onPhotoResult and onCropResult. Whichever callback fires
        // sends its string to the page's receivePhotoResult, wrapped in single quotes inside a
        // javascript: URL.
        androidJs.onPhotoResult(requestCode, resultCode, data, new XunMeiJs.XmCallJsListener() {
            @Override
            public void upload(final String imageData) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        webview.loadUrl(String.format("javascript:receivePhotoResult('%s')", imageData));
                    }
                });
            }
        });
        androidJs.onCropResult(requestCode, resultCode, data, new XunMeiJs.XmCallJsListener() {
            @Override
            public void upload(final String imageData) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        webview.loadUrl(String.format("javascript:receivePhotoResult('%s')", imageData));
                    }
                });
            }
        });

        // The picture file is decoded on the main thread. The base64 conversion runs on a new
        // thread, and the result is posted back to the main looper because WebView calls must run
        // there.
        if (requestCode == TAKE_PICTURE_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getBundleExtra("result");
            if (bundle != null) {
                String picUrl = bundle.getString("picture_uri");
                try {
                    Log.w("onActivityResult", "获取到" + picUrl);
                    final Bitmap bitmap = BitmapFactory.decodeFile(picUrl);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            androidJs.bitmapToBase64(bitmap, new XunMeiJs.XmCallJsListener() {
                                @Override
                                public void upload(final String imageData) {
                                    Handler mHandler = new Handler(Looper.getMainLooper());
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            if (webview != null) {
                                                webview.loadUrl(String.format("javascript:receivePhotoResult('%s')", imageData));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }).start();

                } catch (Exception e) {
                    // Any exception from decoding is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        }

    }

    // 收到小程序返回的事件时在主线程调用
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MiniProgramEvent event) {
        // Because the subscription is sticky, an event posted before registration is delivered on
        // register. It runs on the main thread, and the string the bridge builds from extraData is
        // loaded into the WebView.
        if (androidJs != null) {
            webview.loadUrl(androidJs.onWXMiniProgram(event.extraData));
        }
    }

    /**
     * 隐藏NavigationBar 虚拟按键
     *
     * @param context
     */
    public void hideNavBar(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View rootView = activity.getWindow().getDecorView();
            // Saves the current flags before changing them so showNavBar can restore them. On
            // KitKat and later, immersive-sticky keeps the bars hidden after a swipe briefly
            // reveals them; on older versions only the hide-navigation flag is set.
            navVisiblity.put(activity.getClass().getName(), rootView.getSystemUiVisibility());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    /**
     * 恢复NavigationBar 虚拟按键
     *
     * @param context
     */
    public void showNavBar(Context context) {
        // Restores the flags only when hideNavBar saved an entry for this activity class.
        if (context instanceof Activity && navVisiblity.containsKey(context.getClass().getName())) {
            Activity activity = (Activity) context;
            View rootView = activity.getWindow().getDecorView();
            rootView.setSystemUiVisibility(navVisiblity.get(activity.getClass().getName()));
            navVisiblity.remove(activity.getClass().getName());
        }
    }


}
