/*
 * Loads bitmaps from files and assets, optionally downsampled to bounds, and rotates them by EXIF
 * orientation. The bounded loaders first read only the image size, choose a power-of-two sample
 * size from it, and then decode. loadImgThumbnail adds an exact scale on top, and
 * readPictureDegree's result is meant to be passed to rotaingImageView.
 */
package com.alnevex.xm.cartrain.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtils {

    /** 按路径读取原图，失败返回 null */
    public static Bitmap getBitmapByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(filePath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 按路径读取图片，按 2 的幂采样使宽高不超过 maxWidth × maxHeight（近似），失败返回 null */
    public static Bitmap getBitmapByPath(String filePath, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated. An unreadable file leaves them non-positive, which gives sample size 1.
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 同 getBitmapByPath(path, maxWidth, maxHeight) */
    public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight) {
        if (file == null) {
            return null;
        }
        return getBitmapByPath(file.getAbsolutePath(), maxWidth, maxHeight);
    }

    /** 缩略图：采样读取后再等比缩小到 width × height 以内（不放大），失败返回 null */
    public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
        Bitmap bitmap = getBitmapByPath(filePath, width, height);
        if (bitmap == null || width <= 0 || height <= 0) {
            // With non-positive bounds the sampled bitmap is returned unscaled.
            return bitmap;
        }
        // Example: 210×150 within 200×200 gives scale min(0.952, 1.333) = 0.952 and a 200×143
        // result. A scale of 1 or more means the bitmap already fits, so it is never enlarged.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // createScaledBitmap can return the same object. That object is returned to the caller, so
        // it must not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** 读取 assets 中的图片，失败返回 null */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 读取照片 EXIF 中的旋转角度（0/90/180/270），读不到返回 0 */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag counts as normal. Mirrored orientations also fall to the default and
            // give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure, including a null or unreadable path, counts as no rotation.
            return 0;
        }
    }

    /** 旋转图片（顺时针 angle 度，负数为逆时针），返回新图；原图不回收 */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // angle % 360 == 0 covers 0, 360 and -360 and returns the same object, so callers cannot
        // rely on getting a new bitmap.
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On OutOfMemoryError the unrotated original is returned.
            return bitmap;
        }
    }

    /** 同 rotaingImageView，参数顺序不同 */
    public static Bitmap adjustPhotoRotation(Bitmap bitmap, int orientationDegree) {
        return rotaingImageView(orientationDegree, bitmap);
    }

    private static int calculateInSampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sampleSize = 1;
        if (width <= 0 || height <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return sampleSize;
        }
        // The sample size doubles until both reduced dimensions fit. For example, 4000×3000 within
        // 1000×1000 goes 1, 2, 4; at 4 the size is 1000×750, which fits, so the result is 4.
        while (width / sampleSize > maxWidth || height / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
