/*
 * Saves what the preview view currently draws as a JPEG in the app's external files directory and
 * returns its path. The back button finishes with no result set. A write failure finishes with
 * RESULT_CANCELED, and success with RESULT_OK.
 */
package com.alnevex.xm.cartrain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.databinding.ActivityCameraBinding;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照页面：预览画面拍下后存为 JPEG，结果 bundle "result" 中 "picture_uri" 为文件路径
 */
public class CameraActivity extends BaseActivity {

    private ActivityCameraBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCameraBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.btnTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    private void takePicture() {
        View preview = binding.viewPreview;
        // Each side is at least 1 px because createBitmap rejects zero sizes, which a view has
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(preview.getWidth(), 1), Math.max(preview.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // The bitmap holds only what the view itself draws.
        preview.draw(new Canvas(bitmap));
        // The millisecond timestamp keeps each capture in its own file.
        File file = new File(getExternalFilesDir(null), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // Any write failure ends the page with no data in the result.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("picture_uri", file.getAbsolutePath());
        // The path sits under "picture_uri" inside a Bundle stored as the "result" extra, so
        // readers fetch the Bundle first.
        setResult(RESULT_OK, new Intent().putExtra("result", bundle));
        finish();
    }
}
