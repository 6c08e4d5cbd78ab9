/*
 * Connects a WebView page to native actions on a BaseActivity: closing the page through
 * XmBackMainListener, taking a photo, and opening a WeChat mini program. androidPhoto starts
 * CameraActivity once storage and camera permissions are granted. camera() instead starts the
 * system camera, which saves to a timestamped file kept in origUriFile. When results arrive,
 * onPhotoResult and onCropResult act only on their own request codes and turn the image into a
 * JPEG Base64 string handed to XmCallJsListener.upload. Photo state lives in instance fields
 * between starting an activity and receiving its result, while mBase64Str is static and shared by
 * all instances.
 */
package com.alnevex.xm.cartrain.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alnevex.nutil.Base64;
import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.CameraActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.PhotoResultActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XunMeiJs {
    /**
     * Activity used to start activities for result, request permissions and show toasts.
     */
    private BaseActivity context;
    /**
     * Called by closeWindows; while null, closeWindows does nothing.
     */
    public XmBackMainListener listener;
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;//相机
    private static final int REQUEST_CODE_GETIMAGE_BYCROP = 2;//裁剪
    private static final int REQUEST_CODE_SHOW_PHOTO = 3;//预览拍摄的照片

    /**
     * Set by camera() before the capture starts and read back by compressPic when the result
     * arrives, so the same instance must receive that result.
     */
    private File origUriFile;//拍照回来的图片
    private Bitmap finalShowBitamp;//最后显示的图片bitmap

    /**
     * Holds the decoded thumbnail only until uploadNewPhoto compresses and recycles it.
     */
    private Bitmap cropBmp;
    private File cropFile;//截图的文件

    public static final String Key_Photo_Path = "Key_Photo_Path";
    public static final String Key_Bitmap_Base64_Str = "Key_bitmap_base64_str";
    /**
     * Last Base64 string produced by either bitmapToBase64; being static, it outlives this object.
     */
    public static String mBase64Str;

    public XunMeiJs(BaseActivity context) {
        this.context = context;
    }

    public void setListener(XmBackMainListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void closeWindows() {
        if (listener != null) {
            listener.backMain();
        }
    }

    @JavascriptInterface
    public void androidPhoto() {
        callCamera();
    }

    /**
     * Replaced on each isWeChatAppInstalled call.
     */
    private static IWXAPI api;//微信api

    /**
     * callCamera opens the camera only when every permission listed here is granted.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Request code passed with the permission request so the activity can tell its result apart.
     */
    public final static int REQUEST_PERMISSION_CODE = 16;

    /**
     * With both permissions granted, starts CameraActivity for result under request code 10200.
     * Otherwise it only requests them, so opening the camera needs another call after the user
     * grants them.
     */
    public void callCamera() {
        if (PermissionDispatcher.hasPermissions(context, permissions)) {
            Intent intent = new Intent(context, CameraActivity.class);
            context.startActivityForResult(intent, 10200);
        } else {
            PermissionDispatcher.requestPermissions(context, null, REQUEST_PERMISSION_CODE, permissions);
        }
    }

    public void camera() {
        // Clearing earlier state first means a failed or cancelled shot cannot reuse an older file
        // or crop.
        origUriFile = null;
        cropPath = null;
        cropFile = null;
        cropBmp = null;
        String dd = "";
        // The folder is only built when external storage is mounted; otherwise dd stays empty and
        // the check below stops with a toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dd = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xmzx/Camera/";
            FileUtil.createFileDirectorys(dd);
            File file = new File(dd);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        if (TextUtils.isEmpty(dd)) {
            GciDialogManager.getInstance().showTextToast("无法保存照片，请检查SD卡是否挂载", context);
            return;
        }
        // Names have one-second resolution, so two shots in the same second get the same file
        // name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = dateFormat.format(new Date());
        String fileName = "xmzx_" + time + ".jpg";//照片命名xmzx_yyyyMMddHHmmss.jpg
        origUriFile = new File(dd, fileName);
        Uri uri;
        // 判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(origUriFile);
        } else {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.app_provider_file_name), origUriFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Value 1 equals Camera.CameraInfo.CAMERA_FACING_FRONT; it asks for the front camera, but
        // only camera apps that read this extra honour it.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        context.startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /**
     * System camera results go to compressPic, and a cancelled shot shows a toast. For
     * REQUEST_CODE_SHOW_PHOTO the image comes from the static PhotoResultActivity.mBase64Str, not
     * the Intent, and an empty value uploads nothing. Other request codes are ignored.
     */
    public void onPhotoResult(int requestCode, int resultCode, Intent data, XmCallJsListener jsListener) {
        if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA) {
            //系统拍照的
            if (resultCode == Activity.RESULT_OK) {
                compressPic(jsListener);
            } else {
                Toast.makeText(context, "拍照已取消", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CODE_SHOW_PHOTO) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            String ss = PhotoResultActivity.mBase64Str;
            if (!TextUtils.isEmpty(ss)) {
                if (jsListener != null) {
                    jsListener.upload(ss);
                }
                // Clearing the static string stops a later result from uploading the same image
                // again.
                PhotoResultActivity.mBase64Str = null;
            }
        }
    }

    /**
     * Reads the picture's rotation degree before decoding, decodes with limits of 2000 by 2000,
     * and rotates by that angle into finalShowBitamp for encoding. A missing file or failed decode
     * shows a toast and uploads nothing.
     */
    private void compressPic(XmCallJsListener jsListener) {
        if (origUriFile != null && origUriFile.exists()) {
            File file = new File(origUriFile.getAbsolutePath());
            int digree = ImageUtils.readPictureDegree(file.getAbsolutePath());
            final Bitmap bitmap = ImageUtils.getBitmapFromFile(file, 2000, 2000);
            if (bitmap == null) {
                Toast.makeText(context, "照片处理失败,请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }
            finalShowBitamp = ImageUtils.rotaingImageView(digree, bitmap);
            bitmapToBase64(jsListener);
        } else {
            Toast.makeText(context, "照片保存失败,请重新拍照", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * bitmap压缩成base64
     */
    private void bitmapToBase64(XmCallJsListener jsListener) {
        // Encodes at JPEG quality 80; width, height, in-memory byte count and config ordinal are
        // only logged. The bitmap is recycled in finally, so finalShowBitamp then refers to a
        // recycled bitmap that must not be drawn or encoded again.
        if (finalShowBitamp != null) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            finalShowBitamp.compress(Bitmap.CompressFormat.JPEG, 80, bs);
            int w = finalShowBitamp.getWidth();
            int h = finalShowBitamp.getHeight();
            int size = finalShowBitamp.getByteCount();
            int config = finalShowBitamp.getConfig().ordinal();
            byte[] imgbyte = bs.toByteArray();
            Log.e("Edward", "w = " + w + ";h = " + h + ";size = " + size + ";config = " + config + ",imgbyte = " + imgbyte.length);
            mBase64Str = Base64.encode(imgbyte);
            if (!TextUtils.isEmpty(mBase64Str)) {
                if (jsListener != null) {
                    jsListener.upload(mBase64Str);
                }
            }
            try {
                bs.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                finalShowBitamp.recycle();
            }
        }
    }

    /**
     * bitmap压缩成base64
     */
    public void bitmapToBase64(Bitmap bitmap, XmCallJsListener jsListener) {
        // Same encoding as the private overload, but for a caller's bitmap, which is recycled in
        // finally, so the caller must not use it after this call; a null bitmap does nothing.
        if (bitmap != null) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bs);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int size = bitmap.getByteCount();
            int config = bitmap.getConfig().ordinal();
            byte[] imgbyte = bs.toByteArray();
            Log.e("Edward", "w = " + w + ";h = " + h + ";size = " + size + ";config = " + config + ",imgbyte = " + imgbyte.length);
            mBase64Str = Base64.encode(imgbyte);
            if (!TextUtils.isEmpty(mBase64Str)) {
                if (jsListener != null) {
                    jsListener.upload(mBase64Str);
                }
            }
            try {
                bs.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                bitmap.recycle();
            }
        }
    }

    /**
     * Read by uploadNewPhoto; camera() resets it to null.
     */
    private String cropPath;//照片位置

    /**
     * Acts only on REQUEST_CODE_GETIMAGE_BYCROP, and a non-OK result shows a toast. Otherwise
     * uploadNewPhoto's result is passed to upload, including an empty string when no image could
     * be loaded.
     */
    public void onCropResult(int requestCode, int resultCode, Intent data, XmCallJsListener jsListener) {
        if (requestCode == REQUEST_CODE_GETIMAGE_BYCROP) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(context, "裁剪图片失败,请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            String encode = uploadNewPhoto();
            if (jsListener != null) {
                jsListener.upload(encode);
            }
        }
    }

    //图片截图之后上传图片
    private String uploadNewPhoto() {
        // cropFile.exists() is evaluated only when cropPath is non-empty; the thumbnail is loaded
        // with limits of 600 by 600.
        if (!TextUtils.isEmpty(cropPath) && cropFile.exists()) {
            cropBmp = ImageUtils.loadImgThumbnail(cropPath, 600, 600);
        } else {
            GciDialogManager.getInstance().showTextToast("图像不存在，上传失败", context);
        }

        // If no thumbnail was loaded, cropBmp is still null here, because camera() and each
        // earlier call leave it null, so "" is returned.
        if (cropBmp != null) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            cropBmp.compress(Bitmap.CompressFormat.JPEG, 80, bs);
            // Recycling right after compress is fine because the JPEG bytes are already in the
            // stream.
            cropBmp.recycle();
            cropBmp = null;
            byte[] imgbyte = bs.toByteArray();
            String base64Str = Base64.encode(imgbyte);
            try {
                bs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return base64Str;
        }
        return "";
    }


    public interface XmCallJsListener {
        void upload(String encode);
    }

    public interface XmBackMainListener {
        void backMain();
    }

    /**
     * Builds a javascript: URL that calls the page's onWXMiniProgram function. JSONObject.quote
     * wraps appId in double quotes and escapes it, so abc becomes
     * javascript:onWXMiniProgram("abc").
     */
    public String onWXMiniProgram(String appId) {
        return "javascript:onWXMiniProgram(" + JSONObject.quote(appId) + ")";
    }

    /**
     * Expects JSON with userName and path. getString throws when either key is absent, so path
     * must be present even if empty. An empty userName launches nothing, and an empty path leaves
     * req.path unset.
     */
    @JavascriptInterface
    public void openWxMiniProgram(String jsonstr) {
        Log.e("Edward", "openWxMiniProgram");
        if (!isWeChatAppInstalled(GciActivityManager.getInstance().getAppContext())) {
            Toast.makeText(context, "请先安装微信应用！", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            String uid = jsonObject.getString("userName");
            String url = jsonObject.getString("path");
            if (!TextUtils.isEmpty(uid)) {
                // A separate IWXAPI is made with the application context instead of reusing the
                // static api.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(GciActivityManager.getInstance().getAppContext(), "YOUR_WECHAT_MINIPROGRAM_APP_ID");
                // 填小程序原始id
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = uid;
                // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                if (!TextUtils.isEmpty(url)) {
                    req.path = url;
                }
                // 可选打开 开发版，体验版和正式版
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                msgApi.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the WeChat SDK first; if it reports no install, scans installed packages for
     * com.tencent.mm, compared case-insensitively. Each call also replaces the static api.
     */
    public boolean isWeChatAppInstalled(Context context) {
        boolean isWeChatInstalled = false;
        String APP_ID = "YOUR_WECHAT_APP_ID";
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        if (api.isWXAppInstalled() && api.isWXAppInstalled()) {
            isWeChatInstalled = true;
        } else {
            List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
            if (null != pkgList) {
                for (int i = 0; i < pkgList.size(); i++) {
                    PackageInfo pI = pkgList.get(i);
                    if (pI.packageName.equalsIgnoreCase("com.tencent.mm")) {
                        isWeChatInstalled = true;
                        break;
                    }
                }
            }
        }

        return isWeChatInstalled;
    }
}
