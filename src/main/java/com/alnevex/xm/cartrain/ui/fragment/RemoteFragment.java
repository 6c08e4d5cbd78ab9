/*
 * Shows a web page whose URL comes from a server request, choosing the request by
 * GroupVarManager's h5type: 0 and 1 go through getUrl, and any other value goes through
 * forwardToJXYDT. Two JavaScript bridge objects, AndroidJs and BanBanJs, are registered on the
 * WebView. The fragment forwards activity results, permission results, the back listener and
 * EventBus events to them, and loads the strings they return. The chrome client plays full-screen
 * video in an overlay on the window's decor view and restores orientation and system UI
 * afterwards. App-wide state lives in GroupVarManager (h5type, loginuser, isPlaying,
 * shouldDisableBack), and onDestroy resets two of its flags.
 */
package com.alnevex.xm.cartrain.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alnevex.nutil.L;
import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MyBaseFragment;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.controller.OnHttpResponse;
import com.alnevex.xm.cartrain.controller.TheoryController;
import com.alnevex.xm.cartrain.event.AppEventOp;
import com.alnevex.xm.cartrain.event.MiniProgramEvent;
import com.alnevex.xm.cartrain.http.model.theory.ResponseJkbdCreateStuInfo;
import com.alnevex.xm.cartrain.http.model.theory.ResponseRemoteTrainingWebUrl;
import com.alnevex.xm.cartrain.http.model.theory.SendGetRemoteCarrierType;
import com.alnevex.xm.cartrain.http.model.theory.SendRemoteTrainingWebUrlModel;
import com.alnevex.xm.cartrain.utils.AndroidJs;
import com.alnevex.xm.cartrain.utils.BanBanJs;
import com.alnevex.xm.cartrain.utils.HtmlTool;
import com.alnevex.xm.cartrain.utils.PermissionPageManagement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemoteFragment extends MyBaseFragment {
    private WebView webview;
    private ProgressBar pb_loading;
    /**
     * Set in onAttach and cleared in onDetach. HTTP callbacks copy it to a local and return when
     * it is null, so a response that arrives after detach does nothing.
     */
    private BaseActivity context;

    /**
     * Maps an activity class name to the system UI visibility flags saved by hideNavBar, so
     * showNavBar can put back exactly those flags. There is one entry per class, and it is removed
     * once restored.
     */
    private Map<String, Integer> navVisiblity = new HashMap<>();

    private AndroidJs androidJs;

    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * A non-null value means the full-screen overlay is showing. onShowCustomView uses it to
     * refuse a second custom view, and onHideCustomView clears it.
     */
    private FrameLayout fullLayout;
    private View videoView;

    private WebViewClient webclient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar is reset and shown at the start of every page load. onProgressChanged hides
            // it again near the end.
            pb_loading.setProgress(0);
            pb_loading.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (context != null) {
                // Guarded because onDetach clears context while the WebView can still finish a
                // load.
                context.canelLoading();
            }
            // isPlaying is only tracked when h5type is 0. A finished URL such as
            // ".../plan_list?id=3" sets it to true, and any other page sets it to false.
            if (GroupVarManager.getIntance().h5type == 0) {
                GroupVarManager.getIntance().isPlaying = url.contains("plan_list");
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView instead of being handed to another app.
            // Returning true tells the WebView the navigation was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Do not load pages whose certificate fails validation
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };
    private WebChromeClient webchromeclient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            L.d("WEBVIEW", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb_loading.setProgress(newProgress);
            // The bar is hidden at 95 rather than 100, so a report of 96 already hides it. The
            // final 100 report hides it again, which is harmless.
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
            // Grants the origin's location request at once without asking the user. The false
            // third argument means the grant is not remembered, so the next request comes here
            // again.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A new window is given a throwaway popup WebView through the transport. The popup's
            // client sends the first URL it tries to load to the parent view, so content opened in
            // a new window appears in the main page. sendToTarget must follow setWebView for the
            // window creation to complete.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            final WebView parent = view;
            WebView popup = new WebView(view.getContext());
            popup.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView w, String url) {
                    parent.loadUrl(url);
                    return true;
                }
            });
            transport.setWebView(popup);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time. A second request is dismissed at once
            // through its own callback.
            if (fullLayout != null) {
                callback.onCustomViewHidden();
                return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            customViewCallback = callback;
            // Forces landscape, hides the navigation bar (saving the old flags first), and sets
            // hardware acceleration on the window before the video is attached.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            hideNavBar(getActivity());
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

            // The video view is wrapped in a black, full-size FrameLayout added on top of the
            // decor view, so it covers the whole window, including this fragment.
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            fullLayout = new FrameLayout(getActivity());
            fullLayout.setBackgroundColor(Color.BLACK);
            videoView = view;
            fullLayout.addView(videoView);
            decor.addView(fullLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            // Always returns to portrait, not to whatever orientation was in use before, and
            // restores the flags that hideNavBar saved.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showNavBar(getActivity());

            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            // Clearing fullLayout lets a later onShowCustomView be accepted again. The stored
            // callback then tells the WebView the custom view is gone.
            if (fullLayout != null) {
                fullLayout.removeView(videoView);
                decor.removeView(fullLayout);
                fullLayout = null;
            }
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // File selection is handed to BanBanJs together with this fragment. The picked result
            // returns through onActivityResult, where BanBanJs is asked first.
            return banbanJs.fileChooser(RemoteFragment.this, filePathCallback, fileChooserParams);
        }
    };
    /**
     * May be set before or after onCreateView. onCreateView passes the current value to both
     * bridges, and setBackMainListener updates bridges that already exist.
     */
    private BackMainListener listener;
    private BanBanJs banbanJs;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host is rejected at once, because the loading and HTTP callbacks call
        // BaseActivity methods on this context.
        if (context instanceof BaseActivity) {
            this.context = (BaseActivity) context;
        } else {
            throw new IllegalArgumentException("RemoteFragment attach the context must be BaseActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = LayoutInflater.from(context).inflate(R.layout.fragment_remote, container, false);
        webview = thisView.findViewById(R.id.remote_web);
        pb_loading = thisView.findViewById(R.id.pb_loading);
        // Web settings are applied before the clients and bridges are attached and before any URL
        // is loaded.
        HtmlTool.initWebSettings(webview);
        webview.setWebChromeClient(webchromeclient);
        webview.setWebViewClient(webclient);

        androidJs = new AndroidJs(this);
        androidJs.setBackMainListener(listener);
        // On sign-out with h5type 0 the host activity is closed. Any other h5type requests a fresh
        // URL and reloads the page.
        androidJs.setSignOutListener(new AndroidJs.SignOutListener() {
            @Override
            public void signOut() {
                if (GroupVarManager.getIntance().h5type == 0) {
                    getActivity().finish();
                } else {
                    getUrl();
                }
            }
        });

        // "Android_JS" and "JsObject" are the names page scripts use to reach the bridges, so
        // renaming either breaks those calls.
        webview.addJavascriptInterface(androidJs, "Android_JS");

        banbanJs = new BanBanJs();
        banbanJs.setBackMainListener(listener);
        webview.addJavascriptInterface(banbanJs, "JsObject");

        // h5type 0 and 1 both use getUrl. The request carries h5type, so the server's answer can
        // differ between them. Any other value takes the forwardToJXYDT path.
        if (GroupVarManager.getIntance().h5type == 0) {
            getUrl();
        } else if (GroupVarManager.getIntance().h5type == 1) {
            getUrl();
        } else {
            forwardToJXYDT();
        }

        return thisView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check stops a repeated onActivityCreated from registering twice.
        // Because the subscribers are sticky, the last posted MiniProgramEvent and AppEventOp are
        // delivered right after registration. That is after onCreateView has created both bridges.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the WebView's pause and resume in step with the fragment's lifecycle.
        webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, late HTTP responses meet the null checks on context and return.
        context = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering comes first so no event reaches the WebView while it is being destroyed.
        // Clearing the field lets queued UI runnables see null and skip loading.
        EventBus.getDefault().unregister(this);
        webview.clearCache(true);
        webview.clearHistory();
        webview.destroy();
        webview = null;
        // These GroupVarManager flags outlive the fragment, so they are reset here for other
        // screens.
        GroupVarManager.getIntance().shouldDisableBack = false;
        GroupVarManager.getIntance().isPlaying = false;
    }


    /**
     * Ignored when h5type is 0. With h5type 1, extraData goes to BanBanJs; with any other value it
     * goes to AndroidJs. In both cases the string the bridge returns is loaded as a URL.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MiniProgramEvent iWeiChatCallBack) {
        if (GroupVarManager.getIntance().h5type == 0) {
            return;
        }
        if (GroupVarManager.getIntance().h5type == 1) {
            if (banbanJs == null) {
                return;
            }
            webview.loadUrl(banbanJs.onWXMiniProgram(iWeiChatCallBack.extraData));
        } else {
            if (androidJs == null) {
                return;
            }
            webview.loadUrl(androidJs.WxMiniProgramCallBack(iWeiChatCallBack.extraData));
        }
    }

    /**
     * Copies the logged-in user's UserId, CardId and SessionKey, plus h5type, into the request.
     * With no logged-in user these fields keep the model's defaults. On success the returned Url
     * is loaded on the UI thread.
     */
    private void getUrl() {
        SendRemoteTrainingWebUrlModel req = new SendRemoteTrainingWebUrlModel();
        if (GroupVarManager.getIntance().loginuser != null) {
            req.UserId = GroupVarManager.getIntance().loginuser.UserId;
            req.CardId = GroupVarManager.getIntance().loginuser.CardId;
            req.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
            req.h5type = GroupVarManager.getIntance().h5type;
        }
        TheoryController.getInstance().doHttpTask("RemoteTrainingWebUrl", req, context, new OnHttpResponse<ResponseRemoteTrainingWebUrl>() {
            @Override
            public void res(final ResponseRemoteTrainingWebUrl response, Object extra) {
                // Read into a local once, because onDetach can clear the field between a null
                // check and its use.
                final BaseActivity activity = context;
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webview == null) {
                            return;
                        }
                        // For h5type 1, the returned Token is stored on BanBanJs before the page
                        // loads, so the bridge already holds it when the page starts calling it.
                        if (GroupVarManager.getIntance().h5type == 1) {
                            banbanJs.token = response.Token;
                        }
                        webview.loadUrl(response.Url);
                    }
                });

            }

            @Override
            public void onBillError(final int errcode, final String errmessage, Object extra) {
                //加载提示框
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the server's error message. Pressing OK finishes the host
                        // activity, so a failed URL request closes the screen.
                        GciDialogManager.getInstance().showMessageBox("提示", errmessage, false, new OnMessageBoxClickListener() {
                            @Override
                            public void onClickOK() {
                                context.finish();
                            }
                        }, context, null);
                    }
                });

            }
        }, ResponseRemoteTrainingWebUrl.class, null);
    }

    /**
     * Closes the host activity at once when nobody is logged in. Otherwise it sends
     * "Jkbd_CreateStuInfo" with the user's credentials, loads the returned Url, and hands errors
     * to onBillErrorAlert.
     */
    private void forwardToJXYDT() {
        if (GroupVarManager.getIntance().loginuser == null) {
            getActivity().finish();
            return;
        }
        SendGetRemoteCarrierType req = new SendGetRemoteCarrierType();
        req.UserId = GroupVarManager.getIntance().loginuser.UserId;
        req.CardId = GroupVarManager.getIntance().loginuser.CardId;
        req.SessionKey = GroupVarManager.getIntance().loginuser.SessionKey;
        TheoryController.getInstance().doHttpTask("Jkbd_CreateStuInfo", req, context, new OnHttpResponse<ResponseJkbdCreateStuInfo>() {
            @Override
            public void res(final ResponseJkbdCreateStuInfo responseGetRemoteCarrierType, Object extra) {
                final BaseActivity activity = context;
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webview == null) {
                            return;
                        }
                        webview.loadUrl(responseGetRemoteCarrierType.Url);
                    }
                });
            }

            @Override
            public void onBillError(final int errcode, final String errmessage, Object extra) {
                //加载提示框
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBillErrorAlert(errcode, errmessage, context);
                    }
                });

            }
        }, ResponseJkbdCreateStuInfo.class, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BanBanJs gets the first chance at every result. If it returns true, the result is
        // consumed and the AndroidJs handlers are skipped.
        if (banbanJs.onActivityResult(requestCode, resultCode, data))
            return;
        // Both the photo and crop handlers are offered the same result. Each one that produces a
        // base64 string calls the page's androidIosPhoto function with that string inside single
        // quotes.
        androidJs.onPhotoResult(requestCode, resultCode, data, new AndroidJs.CallJsListener() {
            @Override
            public void upload(final String base64) {
                // Posting to the main looper keeps loadUrl on the UI thread, whichever thread
                // calls upload.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl(String.format("javascript:androidIosPhoto('%s')", base64));
                    }
                });
            }
        });
        androidJs.onCropResult(requestCode, resultCode, data, new AndroidJs.CallJsListener() {
            @Override
            public void upload(final String base64) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl(String.format("javascript:androidIosPhoto('%s')", base64));
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionDispatcher sorts the raw results into granted, denied and general callbacks.
        PermissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionDispatcher.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                if (banbanJs == null)
                    return;
                // The request is not retried automatically. When BanBanJs recognises the grant, a
                // toast tells the user the permission was granted and asks them to tap again.
                if (banbanJs.onPermissionResult(RemoteFragment.this, requestCode, perms)) {
                    Toast.makeText(getContext(),"权限授予成功,请点击重试!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
                Toast.makeText(getContext(),"需要您的授权才能进行下一步", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                // Stops at the first permission that was denied while
                // shouldShowRequestPermissionRationale is false. For request code 16 a settings
                // dialog is shown. CAMERA gets the camera label, WRITE_EXTERNAL_STORAGE the
                // storage label, and any other name a combined camera-and-storage label.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[i])) {
                        // 16: camera/storage permission request
                        if (requestCode == 16) {
                            showWaringDialog((permissions[i].equals("android.permission.CAMERA") ? "照相机" : permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE") ? "存储" : "照相机和存储"));
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Puts str into the message. Cancel only closes the dialog, and confirm opens the app's
     * permission settings through PermissionPageManagement.
     */
    private void showWaringDialog(String str) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("为确保您当前使用功能的可用性，在设置-应用-训美在线-权限中" + ",开启" + str + "权限， 以正常使用功能")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionPageManagement.goToSettingPermission(context);
                    }
                }).show();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * 跳转到应用详情Activity
     *
     * @param context 传入上下文Context
     */
    private void getAppDetailSettingIntent(Context context) {
        try {
            Intent intent = new Intent();
            //下面这种方案是直接跳转到当前应用的设置界面。
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From SDK 9 up, the settings action opens this package's app details through a
            // package URI. Older versions name the settings component directly. Any exception is
            // caught and ignored, so a failure shows nothing to the user.
            if (Build.VERSION.SDK_INT >= 9) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void hideNavBar(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View decorView = activity.getWindow().getDecorView();
            // The current flags are saved under the activity's class name before they are
            // overwritten, so showNavBar can restore them.
            navVisiblity.put(activity.getClass().getName(), decorView.getSystemUiVisibility());
            int uiOptions;
            // From API 19, immersive sticky mode is added, so a swipe shows the bars for a moment
            // and they hide again.
            if (Build.VERSION.SDK_INT >= 19) {
                uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void showNavBar(Context context) {
        // Does nothing when no flags were saved for this activity class. The entry is removed
        // after restoring, so a second call is a no-op.
        if (!(context instanceof Activity) || !navVisiblity.containsKey(context.getClass().getName()))
            return;
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(navVisiblity.get(activity.getClass().getName()));
        navVisiblity.remove(activity.getClass().getName());
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEventOp appEventOp) {
        // Passes the event's status to BanBanJs.onWindowsChange and loads the string it returns.
        // Because the subscriber is sticky, the last posted event is also delivered on
        // registration.
        if (banbanJs == null)
            return;
        webview.loadUrl(banbanJs.onWindowsChange(appEventOp.status));
    }

    /**
     * Returns this so it can be chained when the fragment is created. It also updates bridges that
     * already exist, because onCreateView only passes the value current at that time.
     */
    public RemoteFragment setBackMainListener(BackMainListener listener) {
        this.listener = listener;
        if (banbanJs != null) {
            banbanJs.listener = listener;
        }
        if (androidJs != null) {
            androidJs.listener = listener;
        }
        return this;
    }

    /**
     * Implemented by the host and passed to both JavaScript bridges.
     */
    public interface BackMainListener {
        void backMain();
    }
}
