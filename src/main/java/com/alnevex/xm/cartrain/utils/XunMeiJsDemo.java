/*
 * Bridges a WebView's JavaScript to native features: closing the page, taking a photo and handing
 * it back as Base64, and opening a WeChat mini program. The host activity must be passed to
 * getContexts before anything else runs, because the static context is used for permission checks,
 * storage paths, toasts and launching the camera. A photo request checks permissions, points the
 * camera app at a timestamped file, and relies on the host forwarding onActivityResult to
 * onPhotoResult. That method loads the file with 2000 by 2000 bounds, rotates it by the angle
 * ImageUtils reads, JPEG-encodes it and passes the Base64 text to XmCallJsListener. Capture state
 * lives in static fields shared by every instance, so only one capture is tracked at a time.
 */
package com.alnevex.xm.cartrain.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.alnevex.nutil.L;
import com.alnevex.nutil.PermissionDispatcher.PermissionDispatcher;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager;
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

public class XunMeiJsDemo {

    /**
     * Static and shared by all instances; callCamera, camera and getFileRoot dereference it, so
     * they throw NullPointerException if getContexts was not called first.
     */
    private static BaseActivity context;
    /**
     * Reassigned on every isWeChatAppInstalled call.
     */
    private static IWXAPI api;
    public XmBackMainListener listener;

    public static void getContexts(BaseActivity mContext) {
        context = mContext;
    }

    public void setListener(XmBackMainListener listeners) {
        listener = listeners;
    }

    /**
     * JavascriptInterface methods run on the WebView's JavaBridge thread, not the main thread, so
     * a backMain implementation that touches views must post to the UI thread.
     */
    @JavascriptInterface
    public void closeWindows() {
        if (listener != null) {
            listener.backMain();
        }
    }

    /**
     * These codes tie each launched activity to its result handler: onPhotoResult matches 1 and 3,
     * onCropResult matches 2.
     */
    public final static  int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    private final static int REQUEST_CODE_GETIMAGE_BYCROP = 2;
    private final static int REQUEST_CODE_SHOW_PHOTO = 3;

    /**
     * Only passed along with the permission request; nothing in this class starts the camera after
     * a grant, so the host must call camera when a result with this code arrives.
     */
    public final static int REQUEST_PERMISSION_CODE = 0x10;
    public final static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private static Bitmap cropBmp;
    /**
     * Keeps the last string built by bitmapToBase64 after upload, unlike
     * PhotoResultActivity.mBase64Str, which onPhotoResult clears.
     */
    public static String mBase64Str;
    private static String cropPath;
    /**
     * Recycled at the end of bitmapToBase64, so it must not be drawn or encoded again afterwards.
     */
    private Bitmap finalShowBitamp;

    private static File cropFile;
    /** 拍照原图保存路径 */
    public static File origUriFile;

    public static final String Key_Photo_Path = "Key_Photo_Path";
    public static final String Key_Bitmap_Base64_Str = "Key_bitmap_base64_str";

    /**
     * Returns at once; the Base64 image reaches JavaScript later through XmCallJsListener once the
     * camera result comes back.
     */
    @JavascriptInterface
    public void androidPhoto() {
        callCamera();
    }

    /**
     * 调用照相机
     */
    public static void callCamera() {
        // When a permission is missing, only the request is made and no photo is taken on this
        // call.
        if (PermissionDispatcher.hasPermissions(context, permissions)) {
            camera();
        } else {
            // 动态申请
            PermissionDispatcher.requestPermissions(context, null, REQUEST_PERMISSION_CODE, permissions);
        }
    }

    public static void camera() {
        // Clearing the previous capture first means that if this run returns early, compressPic
        // sees a null file and reports failure instead of encoding an old photo.
        origUriFile  = null;
        cropPath     = null;
        cropFile     = null;
        cropBmp      = null;

        //保存原图的文件夹目录
        String saveOrigFolderPath = "";
        // If storage is not mounted the folder path stays empty and the method toasts and returns
        // below, so getFileRoot's internal-storage fallback is never used for photos.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //拍照原图保存的文件夹目录
            saveOrigFolderPath = getFileRoot() + "/xmzx/Camera/";
            //创建所有文件夹
            FileUtil.createFileDirectorys(saveOrigFolderPath);
            File destDir = new File(saveOrigFolderPath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        }
        // Names have one-second resolution, so a second capture within the same second reuses the
        // same file name.
        String origFileName;
        if (TextUtils.isEmpty(saveOrigFolderPath)) {
            GciDialogManager.getInstance().showTextToast("无法保存照片，请检查SD卡是否挂载",context);
            return;
        }
        //拍照原图的文件名
        origFileName = "xmzx_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        //拍照原图存储路径
        origUriFile  = new File(saveOrigFolderPath, origFileName);

        Uri capturePhotoUri;
        if (Build.VERSION.SDK_INT < 24) {
            //Android7.0之前通过方法Uri.fromFile(file)来获得Uri资源标识符
            capturePhotoUri = Uri.fromFile(origUriFile);
        } else {
            //Android7.0之后需要通过FileProvider这个类来获得Uri
            capturePhotoUri = FileProvider.getUriForFile(context, context.getString(R.string.app_provider_file_name), origUriFile);
        }
        Intent capturePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This extra is not part of the MediaStore contract, so camera apps are free to ignore the
        // front-camera request.
        capturePhotoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // With EXTRA_OUTPUT the camera writes the full image to the file, which is why the result
        // handler reads origUriFile and ignores the returned intent.
        capturePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturePhotoUri);
        context.startActivityForResult(capturePhotoIntent, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /**
     * data is not read; the camera result is taken from origUriFile and the display result from
     * PhotoResultActivity's static field.
     */
    public void onPhotoResult(int requestCode, int resultCode, Intent data, XmCallJsListener listener) {

        switch (requestCode) {
            case REQUEST_CODE_GETIMAGE_BYCAMERA: {
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(context, "拍照已取消", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Null here means this process did not start the capture through camera();
                    // compressPic then shows the failure toast.
                    if (origUriFile != null) {
                        L.d("dev->" + origUriFile.getAbsolutePath());
                        Toast.makeText(context, "拍照成功" + origUriFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                    // 拍照后对照片进行处理，处理完成后将图片base64String回传给js
                    compressPic(listener);

                }
            } break;

            case REQUEST_CODE_SHOW_PHOTO: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                } else {
                    // The string is cleared after delivery, so each result is uploaded once; an
                    // empty value is neither sent nor cleared.
                    String base64Str = PhotoResultActivity.mBase64Str;
                    if (!TextUtils.isEmpty(base64Str)) {
                        if (listener != null) {
                            listener.upload(base64Str);
                        }
                        PhotoResultActivity.mBase64Str = null;
                    }
                }
            } break;

            default:
                break;
        }

    }

    /**
     * 照相回调后进行图片的处理
     * 这里对拍照的照片进行压缩、按旋转角度纠正后编码
     */
    private void compressPic(XmCallJsListener listener) {


        if (origUriFile == null || !origUriFile.exists()) {
            Toast.makeText(context, "照片保存失败,请重新拍照", Toast.LENGTH_SHORT).show();
            return;
        }

        // The rotation is read from the file before decoding because the decoded Bitmap carries no
        // orientation metadata.
        File compressUriFile = new File(origUriFile.getAbsolutePath());
        //读取图片的旋转角度
        int degree = ImageUtils.readPictureDegree(compressUriFile.getAbsolutePath());
        //压缩照片
        Bitmap showCompressBmp = ImageUtils.getBitmapFromFile(compressUriFile,2000,2000);
        if (showCompressBmp == null) {
            Toast.makeText(context, "照片处理失败,请重新拍照", Toast.LENGTH_SHORT).show();
            return;
        }

        //按照照片的旋转角度旋转压缩后的照片
        finalShowBitamp = ImageUtils.rotaingImageView(degree, showCompressBmp);
        //压缩后将bitmap转成base64回传给js
       bitmapToBase64(listener);

    }

    /**
     * 压缩图片转图片base64编码
     */
    private void bitmapToBase64(XmCallJsListener listener) {

        if (finalShowBitamp != null) {
            //bitmap转成byte[]
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // JPEG quality 80 of 100; w, h, size and config below are only logged.
            finalShowBitamp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            int w = finalShowBitamp.getWidth();
            int h = finalShowBitamp.getHeight();
            int size = finalShowBitamp.getByteCount();
            int config = finalShowBitamp.getConfig().ordinal();
            byte[] byteArray = outputStream.toByteArray();
            //打印图片信息
            Log.e("Morgan", "w = " + w + ";h = " + h + ";size = " + size + ";config = " + config + ",imgbyte = " + byteArray.length);

            // The listener is called before the stream closes, and the finally block recycles the
            // bitmap even if close fails.
            mBase64Str = Base64.encode(byteArray);
            if (!TextUtils.isEmpty(mBase64Str)) {
                if (listener != null) {
                    listener.upload(mBase64Str);
                }
            }

            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                finalShowBitamp.recycle();
            }
        }
    }

    /**
     * 剪裁图片回调
     */
    public void onCropResult(int requestCode, int resultCode, Intent data, XmCallJsListener listener) {
        // Any request code other than the crop code is ignored here.
        switch (requestCode) {
            case REQUEST_CODE_GETIMAGE_BYCROP:
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(context, "裁剪图片失败,请重试", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // uploadNewPhoto returns an empty string when no image could be loaded, and
                    // that empty string is still passed to the listener.
                    String base64 = uploadNewPhoto();
                    if (listener != null) {
                        listener.upload(base64);
                    }
                }

                break;
        }
    }

    private String uploadNewPhoto() {
        if (!TextUtils.isEmpty(cropPath) && cropFile.exists()) {
            // Loads a thumbnail bounded by 600 by 600 rather than the full image.
            cropBmp = ImageUtils.loadImgThumbnail(cropPath, 600, 600);
        } else {
            GciDialogManager.getInstance().showTextToast("图像不存在，上传失败",context);
        }
        // camera() and the encode below both reset this field to null, so null here means nothing
        // was loaded on this call.
        if (cropBmp != null) {

            //要返回的编码
            //bitmap转成byte[]
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            cropBmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            cropBmp.recycle();
            cropBmp = null;
            String mBase64 =  Base64.encode(outputStream.toByteArray());
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return mBase64;
        }
        return "";
    }



    /**
     * 生成跳转微信小程序后回调js的脚本
     */
    public String onWXMiniProgram(String result) {
        // result is inserted verbatim between single quotes, so it must contain no quote,
        // backslash or line break; for example "ok" becomes javascript:onWXMiniProgram('ok').
        return  String.format("javascript:onWXMiniProgram('%s')", result);
    }




    /**
     * 跳转微信小程序
     */
    @JavascriptInterface
    public void openWxMiniProgram(String miniProgram) {

        Log.e("Morgan", "openWxMiniProgram");
        if (!isWeChatAppInstalled(GciActivityManager.getInstance().getAppContext())) {
            Toast.makeText(context, "请先安装微信应用！", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Expects a JSON object with string fields userName and path; a missing key makes
            // getString throw, the exception is caught below and nothing is opened.
            JSONObject obtData = new JSONObject(miniProgram);
            String appid = "YOUR_WECHAT_APP_ID";
            String userName = obtData.getString("userName");
            String path = obtData.getString("path");

            // With an empty userName no request is sent; an empty path leaves the SDK default.
            if (!TextUtils.isEmpty(userName)) {
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(GciActivityManager.getInstance().getAppContext(), appid);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                if (!TextUtils.isEmpty(path)) {
                    req.path = path;
                }
                // Always opens the released version of the mini program.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                iwxapi.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 判断微信是否安装
     */
    public boolean isWeChatAppInstalled(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // The SDK answer is tried first; if it says no, installed packages are scanned for
        // WeChat's package name, ignoring case. From API 30 that list only contains packages
        // visible to this app.
        if (api.isWXAppInstalled() && api.isWXAppInstalled()) {
            return true;
        }
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (pInfo.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }





    /** 存储文件统一的根目录 */
    public static String getFileRoot() {
        // Uses the app-specific external directory when storage is mounted and getExternalFilesDir
        // returns non-null; otherwise it falls back to the internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        return "" + context.getFilesDir().getAbsolutePath();
    }

    /** 回调JS的接口 */
    public interface XmCallJsListener {
        void upload(String base64String);
    }
    /**
     * Called from closeWindows, which runs on the JavaScript bridge thread.
     */
    public  interface XmBackMainListener {
        void backMain();
    }

}
