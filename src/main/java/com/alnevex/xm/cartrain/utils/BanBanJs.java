/*
 * Bridges a second teaching web page: it reads the token, asks to return to the main screen and
 * opens mini programs, and the host's WebChromeClient hands file inputs to fileChooser.
 * fileChooser stores the WebView callback and starts a system chooser with an optional camera
 * entry; the fragment's onActivityResult must forward here so the callback gets the picked or
 * captured URIs. When permissions are missing, mWaitPermission records the request until
 * onPermissionResult sees them granted. The two string methods build javascript: URLs for the host
 * to load into the page.
 */
package com.alnevex.xm.cartrain.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.fragment.RemoteFragment;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 斑斑驾道网页（"JsObject"）的 JS 桥：取 token、返回主页、拉起微信小程序；
 * 另管网页选文件（相册或拍照），以及原生回调网页用的 javascript 地址
 */
public class BanBanJs {
    private static final int REQUEST_FILE_CHOOSER = 4;//网页选文件

    /** 由服务端 BanBan*WebUrl 返回，网页通过 getToken() 读取 */
    public String token;
    public RemoteFragment.BackMainListener listener;

    /**
     * At most one pending chooser callback; WebView waits for one onReceiveValue per callback, so
     * each path below answers it once, with null on cancel or failure.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private File mCameraFile;
    private Uri mCameraUri;
    /** 选文件时缺权限，已发起申请 */
    private boolean mWaitPermission;

    public BanBanJs() {
    }

    public void setBackMainListener(RemoteFragment.BackMainListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public String getToken() {
        return token;
    }

    @JavascriptInterface
    public void backMain() {
        if (listener != null) {
            listener.backMain();
        }
    }

    @JavascriptInterface
    public void openWxMiniProgram(String jsonstr) {
        // No activity reference is kept here, so the top activity from the manager is used; with
        // none, the call does nothing.
        BaseActivity activity = GciActivityManager.getInstance().getLastActivity();
        if (activity != null) {
            new XunMeiJs(activity).openWxMiniProgram(jsonstr);
        }
    }

    /**
     * 网页 &lt;input type=file&gt;：有相机和存储权限时打开选择器（文件或拍照），否则申请权限并取消本次选择
     */
    public boolean fileChooser(Fragment fragment, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // A callback still pending from an earlier request is answered with null before being
        // replaced.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        if (!PermissionDispatcher.hasPermissions(fragment.getContext(), XunMeiJs.permissions)) {
            mWaitPermission = true;
            PermissionDispatcher.requestPermissions(fragment.getActivity(), null, XunMeiJs.REQUEST_PERMISSION_CODE, XunMeiJs.permissions);
            // The current request is cancelled at once and true is returned, so the page has to
            // open the chooser again after access is granted.
            callback.onReceiveValue(null);
            return true;
        }
        // createIntent builds a picker from the page's accept types; without params or an intent,
        // any openable file type is allowed.
        Intent pick = params != null ? params.createIntent() : null;
        if (pick == null) {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("*/*");
        }
        Intent chooser = Intent.createChooser(pick, "选择文件");
        Intent capture = cameraIntent(fragment);
        if (capture != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        // Stored before starting so onActivityResult can find it; cleared again if no app can
        // handle the chooser.
        mFilePathCallback = callback;
        try {
            fragment.startActivityForResult(chooser, REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            mFilePathCallback = null;
            callback.onReceiveValue(null);
        }
        return true;
    }

    /** 拍照到 <外部存储>/xmzx/Camera/，无存储时不提供拍照 */
    private Intent cameraIntent(Fragment fragment) {
        // Reset so a file from an earlier chooser is not taken as this capture when storage is
        // unavailable.
        mCameraFile = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xmzx/Camera/";
        FileUtil.createFileDirectorys(dir);
        mCameraFile = new File(dir, "xmzx_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        mCameraUri = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(mCameraFile)
                : FileProvider.getUriForFile(fragment.requireContext(), fragment.getString(R.string.app_provider_file_name), mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // Lets the camera app write to the content URI used from API 24.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** 选文件的结果交给网页；不是选文件的请求返回 false */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return false;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            // A camera shot written to EXTRA_OUTPUT usually returns no data URI, so a null parse
            // falls back to the prepared file, but only when it exists and is non-empty.
            result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            if (result == null && mCameraFile != null && mCameraFile.exists() && mCameraFile.length() > 0) {
                result = new Uri[]{mCameraUri};
            }
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
        }
        return true;
    }

    /** 选文件时申请的权限已全部授予返回 true（调用方提示用户重试） */
    public boolean onPermissionResult(Fragment fragment, int requestCode, List<String> perms) {
        if (!mWaitPermission || requestCode != XunMeiJs.REQUEST_PERMISSION_CODE) {
            return false;
        }
        // Returns false while any permission is still missing and leaves mWaitPermission set, so a
        // later grant with the same code still reports true.
        if (!PermissionDispatcher.hasPermissions(fragment.getContext(), XunMeiJs.permissions)) {
            return false;
        }
        mWaitPermission = false;
        return true;
    }

    /** 微信小程序返回后回调网页的 javascript 地址 */
    public String onWXMiniProgram(String extraData) {
        // JSONObject.quote escapes and wraps the value, e.g. ab"c becomes "ab\"c", so it stays one
        // JavaScript string argument.
        return "javascript:onWXMiniProgram(" + JSONObject.quote(extraData) + ")";
    }

    /** App 进入前台/后台（AppEventOp.status）时回调网页的 javascript 地址 */
    public String onWindowsChange(String status) {
        return "javascript:onWindowsChange(" + JSONObject.quote(status) + ")";
    }
}
