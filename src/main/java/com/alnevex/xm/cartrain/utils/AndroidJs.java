/*
 * Bridges a teaching web page to native code: the page calls the @JavascriptInterface methods to
 * return to the main screen, finish sign-out, take a photo or open a mini program. A photo is
 * started from the fragment, so the fragment's onActivityResult must pass each result to
 * onPhotoResult or onCropResult. Those methods decode and shrink the image, and upload hands it to
 * XunMeiJs for Base64 encoding, which comes back through the caller's CallJsListener. origUriFile
 * links camera() to onPhotoResult, so the result must reach this same instance.
 */
package com.alnevex.xm.cartrain.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.fragment.RemoteFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 远程教学网页（"Android_JS"）的 JS 桥：返回主页、签退、拍照、拉起微信小程序。
 * 与 XunMeiJs 同一套桥，宿主换成 Fragment：拍照由 Fragment 发起，结果回到 Fragment 的 onActivityResult
 */
public class AndroidJs {
    /**
     * Request codes tell results apart; onPhotoResult and onCropResult each ignore codes that are
     * not theirs, so one onActivityResult can call both.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;//相机
    private static final int REQUEST_CODE_GETIMAGE_BYCROP = 2;//裁剪

    private Fragment fragment;
    private BaseActivity activity;
    /** 压缩上传、拉起小程序交给 XunMeiJs */
    private XunMeiJs xunMeiJs;
    public RemoteFragment.BackMainListener listener;
    private SignOutListener signOutListener;
    /**
     * Set by camera() and read by onPhotoResult; null means no capture target was prepared.
     */
    private File origUriFile;//拍照回来的图片

    public AndroidJs(Fragment fragment) {
        this.fragment = fragment;
        // Cast from the fragment's host, read once here: the host must be a BaseActivity and the
        // fragment must already be attached when this object is built.
        this.activity = (BaseActivity) fragment.getActivity();
        this.xunMeiJs = new XunMeiJs(activity);
    }

    public void setBackMainListener(RemoteFragment.BackMainListener listener) {
        this.listener = listener;
    }

    public void setSignOutListener(SignOutListener signOutListener) {
        this.signOutListener = signOutListener;
    }

    /** 返回主页（宿主弹退出确认框） */
    @JavascriptInterface
    public void closeWindows() {
        if (listener != null) {
            listener.backMain();
        }
    }

    /** 签退完成 */
    @JavascriptInterface
    public void signOut() {
        // JavaScript interface methods run on a WebView background thread, so the listener is
        // posted to the UI thread; isAdded() skips it once the fragment has left its activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (signOutListener != null && fragment.isAdded()) {
                    signOutListener.signOut();
                }
            }
        });
    }

    /** 拍照；没有相机和存储权限时先申请，授权后需网页再次调用 */
    @JavascriptInterface
    public void androidPhoto() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page gets no callback after a permission request; it has to call
                // androidPhoto again once access is granted.
                if (PermissionDispatcher.hasPermissions(activity, XunMeiJs.permissions)) {
                    camera();
                } else {
                    PermissionDispatcher.requestPermissions(activity, null, XunMeiJs.REQUEST_PERMISSION_CODE, XunMeiJs.permissions);
                }
            }
        });
    }

    @JavascriptInterface
    public void openWxMiniProgram(String jsonstr) {
        xunMeiJs.openWxMiniProgram(jsonstr);
    }

    /** 调系统相机（前置），照片存到 <外部存储>/xmzx/Camera/xmzx_yyyyMMddHHmmss.jpg */
    private void camera() {
        // Cleared first so a failed storage check leaves no file from an earlier shot for
        // onPhotoResult to pick up.
        origUriFile = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
            return;
        }
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xmzx/Camera/";
        FileUtil.createFileDirectorys(dir);
        // Second resolution: a shot at 14:05:09 ends in 140509.jpg, and two shots within one
        // second reuse the same name.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        origUriFile = new File(dir, "xmzx_" + time + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(origUriFile);
        } else {
            uri = FileProvider.getUriForFile(activity, activity.getString(R.string.app_provider_file_name), origUriFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // Started on the fragment, not the activity, so the result is delivered to the fragment's
        // onActivityResult with code 1.
        fragment.startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /** 拍照结果：按拍摄角度转正、压缩成 base64 交给 jsListener；其它请求码不处理 */
    public void onPhotoResult(int requestCode, int resultCode, Intent data, CallJsListener jsListener) {
        if (requestCode != REQUEST_CODE_GETIMAGE_BYCAMERA) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(activity, "拍照已取消", Toast.LENGTH_SHORT).show();
            return;
        }
        // Covers a camera app that reports success without writing the file.
        if (origUriFile == null || !origUriFile.exists()) {
            Toast.makeText(activity, "照片保存失败,请重新拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // The angle is read before decoding and applied to the decoded bitmap, so the uploaded
        // image is upright; decoding is bounded by 2000 by 2000.
        int degree = ImageUtils.readPictureDegree(origUriFile.getAbsolutePath());
        Bitmap bitmap = ImageUtils.getBitmapFromFile(origUriFile, 2000, 2000);
        if (bitmap == null) {
            Toast.makeText(activity, "照片处理失败,请重新拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        upload(ImageUtils.rotaingImageView(degree, bitmap), jsListener);
    }

    /** 裁剪结果：取返回的图片压缩成 base64 交给 jsListener；其它请求码不处理 */
    public void onCropResult(int requestCode, int resultCode, Intent data, CallJsListener jsListener) {
        if (requestCode != REQUEST_CODE_GETIMAGE_BYCROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(activity, "裁剪图片失败,请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each missing step (no data, no URI, no resolvable path) leads to a null bitmap and the
        // same error toast.
        String path = data == null || data.getData() == null ? null : FileUtil.getFilePath(activity, data.getData());
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : ImageUtils.loadImgThumbnail(path, 600, 600);
        if (bitmap == null) {
            Toast.makeText(activity, "图像不存在，上传失败", Toast.LENGTH_SHORT).show();
            return;
        }
        upload(bitmap, jsListener);
    }

    private void upload(Bitmap bitmap, final CallJsListener jsListener) {
        // A null jsListener drops the encoded result silently.
        xunMeiJs.bitmapToBase64(bitmap, new XunMeiJs.XmCallJsListener() {
            @Override
            public void upload(String encode) {
                if (jsListener != null) {
                    jsListener.upload(encode);
                }
            }
        });
    }

    /** 微信小程序返回后回调网页的 javascript 地址 */
    public String WxMiniProgramCallBack(String extraData) {
        return xunMeiJs.onWXMiniProgram(extraData);
    }

    public interface CallJsListener {
        void upload(String base64);
    }

    public interface SignOutListener {
        void signOut();
    }
}
