/*
 * Shows a captured photo for confirmation and hands it back as Base64-encoded JPEG text. initData
 * reads the file named by the Key_Photo_Path extra, decodes it with a 2000 by 2000 cap, rotates it
 * by the angle read from the file and displays it. The left and right buttons then rotate the held
 * bitmap further. The header's confirm action encodes the current bitmap into the static
 * mBase64Str field, not into the result intent, and finishes with RESULT_OK.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alnevex.nutil.Base64;
import com.alnevex.nutil.DensityUtil;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class PhotoResultActivity extends MybaseActiviy {
    private ImageView mPhotoView;
    private Button mRightBtn;
    private Button mLeftBtn;
    /**
     * The bitmap on screen. Each rotation replaces it, and confirm encodes it. It stays null when
     * no photo could be decoded.
     */
    private Bitmap finalShowBitamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        initController();
    }

    @Override
    protected void initData() {
        // A missing or empty path finishes at once with result code 0, which equals
        // RESULT_CANCELED, and an empty Base64 extra.
        String photoPath = getIntent().getStringExtra("Key_Photo_Path");
        Intent intent = new Intent();
        if(TextUtils.isEmpty(photoPath)){
            intent.putExtra("Key_bitmap_base64_str","");
            setResult(0,intent);
            finish();
        }else{
            File file = new File(photoPath);
            //获取原始图片的角度，并保存
            int degree = ImageUtils.readPictureDegree(file.getAbsolutePath());
            Bitmap nativeBitmap = ImageUtils.getBitmapFromFile(file, 2000, 2000);
            // On a decode failure the activity stays open with only a toast. finalShowBitamp stays
            // null, so a later confirm finishes with RESULT_CANCELED.
            if (nativeBitmap == null){
                Toast.makeText(this,"照片处理失败,请重新拍照",Toast.LENGTH_SHORT).show();
                return;
            }
            //对原始图片进行旋转，最后用于上传的图片
            finalShowBitamp = ImageUtils.rotaingImageView(degree,nativeBitmap);
            //选择后要显示的图片
            showPhotoView(finalShowBitamp);
        }
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_photo_result;
    }

    /**
     * Gives the view a fixed 200dp height and a width that keeps the bitmap's aspect ratio. For a
     * 3000x4000 bitmap at 600px height the ratio is 0.75 and the width 450px. The float casts
     * matter, because integer division would truncate a portrait ratio to 0.
     */
    private void showPhotoView(Bitmap bitmap){
        if(bitmap == null)return;
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        ViewGroup.LayoutParams layoutParams = mPhotoView.getLayoutParams();
        int showHeight = DensityUtil.dp2px(this,200);
        float ratio = (float)bitmapWidth / (float)bitmapHeight;
        int showWidth = (int) (ratio * showHeight);
        layoutParams.height = showHeight;
        layoutParams.width = showWidth;
        mPhotoView.setLayoutParams(layoutParams);
        mPhotoView.setImageBitmap(bitmap);

    }


    private void initController() {
        mPhotoView = (ImageView) findViewById(R.id.iv_photo_result);

        mLeftBtn = (Button)findViewById(R.id.result_btn_left);
        mRightBtn = (Button)findViewById(R.id.result_btn_right);

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button rotates by -90 degrees and the right by +90. Each press replaces
                // the held bitmap, so turns add up, and the view is resized to the new aspect
                // ratio.
                finalShowBitamp = ImageUtils.adjustPhotoRotation(finalShowBitamp,-90);
                showPhotoView(finalShowBitamp);
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalShowBitamp = ImageUtils.adjustPhotoRotation(finalShowBitamp,90);
                showPhotoView(finalShowBitamp);
            }
        });
        // With a bitmap, confirm stores the Base64 text and returns RESULT_OK. Otherwise it
        // returns RESULT_CANCELED. The activity finishes either way.
        setRightStr("确认");
        setRightStrClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalShowBitamp != null){
                    bitmapToBase64();
                    setResult(RESULT_OK);
                    finish();
                }else{
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });


    }

    /**
     * Static holder for the last confirmed image. It outlives this activity and is overwritten on
     * each confirm.
     */
    public static String mBase64Str;
    /**
     * 将bitmap转为base64
     */
    private void bitmapToBase64() {
        if( finalShowBitamp != null ){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 将 bitmap 放入字节数组流中
            finalShowBitamp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            int w = finalShowBitamp.getWidth();
            int h = finalShowBitamp.getHeight();
            int size = finalShowBitamp.getByteCount();
            int co = finalShowBitamp.getConfig().ordinal();

            byte[] imgbyte = baos.toByteArray();
            Log.e("PhotoResult" ,"w = " + w + ";h = " + h + ";size = " + size + ";config = " + co + ",imgbyte = " + imgbyte.length);
            // Only the compressed JPEG bytes are encoded. The width, height, byte count and config
            // ordinal above feed only the log line.
            mBase64Str = Base64.encode(imgbyte);
            // 释放字节数组输出流ByteArrayOutputStream
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


}
