/*
 * Tracks one picture slot for upload: type picks its kind from the five constants, path and
 * picBase64 hold the image as a file and as text, and status records whether the last upload
 * worked. resetData empties the slot so it can be reused.
 */
package com.alnevex.xm.cartrain.http.model.user;

import android.text.TextUtils;

import com.alnevex.xm.cartrain.utils.FileUtil;

/**
 * 图片上传模型
 */

public class PicUploadModel {

    public static final int IDENTITY_CARD_TYPE_FRONT = 0;
    public static final int IDENTITY_CARD_TYPE_BACK = 1;
    public static final int PASS_PORT_TYPE = 2;
    public static final int OTHER_TYPE = 3;
    public static final int HEAD_TYPE = 4;

    public int type;//0:身份证，1:身份证反面 2:护照，3:其他 4:头像
    public int status;//每次上传成功后的状态值 0:没成功，1：成功
    public String path;//图片路径
    public String picBase64;//bitmap转成的字符串

    /**
     * Deletes the image file only when path is non-empty, then clears both image forms and the
     * status; type is left alone so the slot keeps its kind.
     */
    public void resetData() {
        if (!TextUtils.isEmpty(path))
            FileUtil.deleteFileWithPath(path);
        this.path = null;
        this.picBase64 = null;
        this.status = 0;
    }
}
