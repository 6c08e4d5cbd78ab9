/*
 * Hosts a DsBridge web page for a coaching exam and lets the page's script take a face photo.
 * initViews attaches the web clients and the bridge object. getUrl then fetches the page address
 * along with a token and user id, stores them on the bridge and loads the page. When the page asks
 * for the camera, openCamera checks permissions, camera captures to a file on external storage,
 * and onActivityResult sends that file to PhotoResultActivity. It then passes the Base64 text that
 * screen leaves in a static field back to the page's coachTimingExamFaceBase64Callback handler.
 */
package com.alnevex.xm.cartrain.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alnevex.nutil.L;
import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.TheoryController;
import com.alnevex.xm.cartrain.http.model.theory.ResponseRemoteTrainingWebUrl;
import com.alnevex.xm.cartrain.http.model.theory.SendBanBanCoachModel;
import com.alnevex.xm.cartrain.utils.DsBridgeJs;
import com.alnevex.xm.cartrain.utils.FileUtil;
import com.alnevex.xm.cartrain.utils.HtmlTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class DsBridgeWebActivity extends MybaseActiviy {
    /**
     * Bridge object exposed to page script; getUrl fills its token and user id before the page
     * loads, and its callCamera callback reaches openCamera through mCallBack.
     */
    private DsBridgeJs mDsBridgeJs;
    private DWebView mDWebView;
    /**
     * Namespace under which the bridge object's methods are reachable from page script.
     */
    private static final String Name_Space = "app";
    private ProgressBar pb_loading;
    /**
     * Saved system UI visibility flags keyed by activity class name; hideNavBar stores an entry
     * and showNavBar restores and removes it.
     */
    private Map<String, Integer> navVisiblity = new HashMap<>();
    /**
     * Address of the loaded exam page, set when the URL arrives; shouldOverrideUrlLoading compares
     * each navigation's scheme and authority against it.
     */
    private Uri mPageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        // The photo path survives recreation of this activity while the camera app is in front, so
        // onActivityResult can still find the captured file.
        if (savedInstanceState != null && savedInstanceState.getString("origUriFile") != null) {
            origUriFile = new File(savedInstanceState.getString("origUriFile"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (origUriFile != null) {
            outState.putString("origUriFile", origUriFile.getPath());
        }
    }

    @Override
    protected void initViews() {
        hideTitleLayout();
        mDWebView = (DWebView) findViewById(R.id.webview);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        // Clients and the bridge object are attached before getUrl starts the request, so the
        // first page load already sees them.
        HtmlTool.initWebSettings(mDWebView);
        //设置WebViewClient
        mDWebView.setWebViewClient(webclient);
        mDWebView.setWebChromeClient(webchromeclient);
        mDWebView.setVerticalScrollBarEnabled(false);
        mDWebView.setHorizontalScrollBarEnabled(false);
        mDWebView.setWebContentsDebuggingEnabled(true);
        mDsBridgeJs = new DsBridgeJs(this, mCallBack);
        mDWebView.addJavascriptObject(mDsBridgeJs, Name_Space);
        // Nothing is loaded here directly; the page is loaded only when the request in getUrl
        // succeeds.
        getUrl();
    }

    /**
     * Only callCamera is overridden, routing the page's camera request to openCamera.
     */
    private DsBridgeJs.DsBridgeCallBack mCallBack = new DsBridgeJs.DsBridgeCallBack() {
        @Override
        public void callCamera() {
            openCamera();
        }
    };

    /**
     * 请求权限CODE
     */
    public static final int REQUEST_PERMISSION_CODE = 16;
    /**
     * Both storage write and camera must be granted before camera() runs, since the photo is
     * written to shared external storage.
     */
    public static final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    public void openCamera() {
        // When any permission is missing, the request is sent with code 16 and no capture starts
        // in this call.
        if (PermissionDispatcher.hasPermissions(this, permissions)) {
            camera();
        } else {
            PermissionDispatcher.requestPermissions(this, null, REQUEST_PERMISSION_CODE, permissions);
        }
    }

    /**
     * Target file of the current capture; camera() replaces it and onActivityResult hands its
     * absolute path to PhotoResultActivity.
     */
    private File origUriFile;
    private String cropPath;
    private File cropFile;
    private Bitmap cropBmp;

    public void camera() {
        // Clearing the previous capture's state first keeps values from an earlier capture out of
        // this one.
        origUriFile = null;
        cropPath = null;
        cropFile = null;
        cropBmp = null;
        String mTempPhotoPath = "";
        // 用户要求拍照时，输出图片到SD卡指定位置，如果没有SD卡则无法拍照
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mTempPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xmzx/Camera/";
            FileUtil.createFileDirectorys(mTempPhotoPath);
            File file = new File(mTempPhotoPath);
            if (!file.exists()) {
                //创建文件夹
                file.mkdirs();//mkdir()只能创建一级目录,mkdirs()可以创建多级目录
            }
        }
        // 判断保存路径是否为空
        if (TextUtils.isEmpty(mTempPhotoPath)) {
            GciDialogManager.getInstance().showTextToast("无法保存照片，请检查SD卡是否挂载", this);
            return;
        }
        // 用当前时间给取得的图片命名
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The yyyyMMddHHmmss pattern gives a 14-digit stamp to the second, so names are xmzx_ plus
        // 14 digits plus .jpg; two captures within the same second get the same name.
        String filename = "xmzx_" + dateFormat.format(new Date()) + ".jpg";
        origUriFile = new File(mTempPhotoPath, filename);
        Uri origUri;
        // Below Android N a file URI is passed directly. From N on, handing a file URI to another
        // app throws FileUriExposedException, so a FileProvider content URI for the
        // app_provider_file_name authority is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            origUri = Uri.fromFile(origUriFile);
        } else {
            origUri = FileProvider.getUriForFile(this, getString(R.string.app_provider_file_name), origUriFile);
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // 下面这句指定调用相机拍照后的照片存储的路径
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
        // The camera writes the full image to origUri instead of returning it in the result
        // intent; the result comes back to onActivityResult under request code 1.
        startActivityForResult(cameraIntent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /**
     * Request codes keep the results apart in onActivityResult, which handles only codes 1 and 3.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    private static final int REQUEST_CODE_GETIMAGE_BYCROP = 2;

    /**
     * Requests the exam page address; with nobody logged in, the model's user fields stay unset
     * and the request is still sent.
     */
    private void getUrl() {
        SendBanBanCoachModel model = new SendBanBanCoachModel();
        if (GroupVarManager.getIntance().loginuser != null) {
            model.UserId = GroupVarManager.getIntance().loginuser.UserId;
            model.CardId = GroupVarManager.getIntance().loginuser.CardId;
            model.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        }
        TheoryController.getInstance().doHttpTask("BanBanCoachExamWebUrl", model, this, new OnHttpResponse<ResponseRemoteTrainingWebUrl>() {
            @Override
            public void res(final ResponseRemoteTrainingWebUrl response, Object data) {
                // Switched to the UI thread because the WebView and the bridge fields are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Token and user id are set before loadUrl, so bridge calls made while the
                        // page loads already see them.
                        mDsBridgeJs.token = response.Token;
                        mDsBridgeJs.BanBanUserId = response.UserId;
                        mPageUri = Uri.parse(response.Url);
                        mDWebView.loadUrl(response.Url);
                    }
                });
            }

            @Override
            public void onBillError(int errorCode, final String errmessage, Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a page to show, pressing OK in the error box closes the
                        // activity.
                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, new OnMessageBoxClickListener() {
                            @Override
                            public void onClickOK() {
                                finish();
                            }
                        }, DsBridgeWebActivity.this, null);
                    }
                });

            }
        }, ResponseRemoteTrainingWebUrl.class, null);
    }

    private WebChromeClient webchromeclient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            L.d("WEBVIEW", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int i) {
            pb_loading.setProgress(i);
            // The bar is hidden once progress reaches 95 rather than 100, and it stays hidden on
            // later loads because onPageStarted only resets the value.
            if (i >= 95) {
                pb_loading.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, i);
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
            // Location is granted to every origin that asks, with no prompt, and the grant is not
            // retained (third argument false), so each later request is granted again here.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A new-window request is answered with this same WebView, so pages meant for a new
            // window load in place.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

        // Fullscreen video state: the black overlay added to the decor view, the player view
        // inside it, and the callback used to report it closed.
        private FrameLayout fullLayout;
        private View videoView;
        private CustomViewCallback callback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while an overlay is up is refused at once by reporting it
            // hidden, so at most one fullscreen view exists.
            if (fullLayout != null) {
                callback.onCustomViewHidden();
                return;
            }
            if (isFinishing()) return;
            this.callback = callback;
            // Fullscreen video switches to landscape and hides the navigation bar;
            // onHideCustomView reverses both.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            hideNavBar(DsBridgeWebActivity.this);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            // The overlay goes on the window's decor view so it covers the whole window, not just
            // the WebView.
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            fullLayout = new FrameLayout(DsBridgeWebActivity.this);
            fullLayout.setBackgroundColor(Color.BLACK);
            videoView = view;
            fullLayout.addView(videoView);
            decor.addView(fullLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }

        @Override
        public void onHideCustomView() {
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // showNavBar restores flags only if hideNavBar saved them earlier.
            showNavBar(DsBridgeWebActivity.this);
            // 隐藏全屏的View
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            // The null check makes a repeated hide call harmless once the overlay has been
            // removed.
            if (fullLayout != null) {
                fullLayout.removeView(videoView);
                decor.removeView(fullLayout);
                fullLayout = null;
            }
            if (callback != null) {
                callback.onCustomViewHidden();
            }
        }

    };
    private WebViewClient webclient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Only the value is reset; visibility stays as onProgressChanged left it.
            pb_loading.setProgress(0);
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            canelLoading();
            // When h5type is 0, isPlaying follows whether the finished page's URL contains
            // plan_list: true on that page, false on any other.
            if (GroupVarManager.getIntance().h5type == 0) {
                if (s.contains("plan_list")) {
                    GroupVarManager.getIntance().isPlaying = true;
                } else {
                    GroupVarManager.getIntance().isPlaying = false;
                }
            }
            super.onPageFinished(webView, s);
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest resourceRequest) {
            return super.shouldInterceptRequest(webView, resourceRequest);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the exam site's own pages get the bridge and its token; other sites open in the browser.
            Uri target = Uri.parse(url);
            // Before getUrl succeeds, mPageUri is null, so every navigation goes to an outside
            // app. The same host over a different scheme or port also counts as another site.
            if (mPageUri != null && TextUtils.equals(target.getScheme(), mPageUri.getScheme())
                    && TextUtils.equals(target.getAuthority(), mPageUri.getAuthority())) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    // If no app can open the address, the exception is only printed and the tap
                    // has no effect.
                    e.printStackTrace();
                }
            }
            // Returning true in both branches means the WebView never navigates by itself;
            // same-site pages are loaded explicitly above.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_dsbridge_web;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the activity only when there is
        // none left.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mDWebView.canGoBack()) {
                mDWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else return super.onKeyDown(keyCode, event);
    }

    public void showNavBar(Context context) {
        // After restoring, the entry is dropped so a later hide saves fresh flags.
        if (context instanceof Activity && navVisiblity.containsKey(context.getClass().getName())) {
            Activity act = (Activity) context;
            View decorView = act.getWindow().getDecorView();
            decorView.setSystemUiVisibility(navVisiblity.get(act.getClass().getName()));
            navVisiblity.remove(act.getClass().getName());
        }
    }

    public void hideNavBar(Context context) {
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            View decorView = act.getWindow().getDecorView();
            // Calling hide twice in a row overwrites the saved value with the already-hidden
            // flags.
            navVisiblity.put(act.getClass().getName(), decorView.getSystemUiVisibility());
            int uiOptions;
            // From KitKat on, immersive sticky lets a swipe show the bar briefly without clearing
            // the hidden state; older versions only hide it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA) {
            // 拍照
            if (resultCode != Activity.RESULT_OK) {
                // Cancelling the camera also lands here and shows the retry toast.
                Toast.makeText(DsBridgeWebActivity.this, "拍照失败,请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, PhotoResultActivity.class);
            // Relies on origUriFile, which onCreate restores if the activity was recreated during
            // capture.
            intent.putExtra(Key_Photo_Path, origUriFile.getAbsolutePath());
            startActivityForResult(intent, REQUEST_CODE_SHOW_PHOTO);
        } else if (requestCode == REQUEST_CODE_SHOW_PHOTO) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // The Base64 text comes from a static field of PhotoResultActivity, not from the
            // result intent.
            String base64Str = PhotoResultActivity.mBase64Str;
            if (!TextUtils.isEmpty(base64Str)) {
                // The returned Boolean from the page handler is only logged.
                mDWebView.callHandler(
                        "coachTimingExamFaceBase64Callback",
                        new Object[]{base64Str},
                        new OnReturnValue<Boolean>() {
                            @Override
                            public void onValue(Boolean retValue) {
                                Log.e("Robin", "call succeed,return value is " + retValue);
                            }
                        }
                );
                // Clearing the static field stops the same image from being sent again on a later
                // result.
                PhotoResultActivity.mBase64Str = null;
            }
        }
    }

    /**
     * Request code for the photo review screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SHOW_PHOTO = 3;
    /**
     * Extra key carrying the captured file's absolute path to PhotoResultActivity.
     */
    public static final String Key_Photo_Path = "Key_Photo_Path";
    public static final String Key_Bitmap_Base64_Str = "Key_bitmap_base64_str";
}
