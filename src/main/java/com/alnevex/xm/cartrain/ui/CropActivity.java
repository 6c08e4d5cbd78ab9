/*
 * Lets the user crop a local image to a fixed aspect ratio and writes the crop as a JPEG to a path
 * chosen by the caller. onCreate reads the source path, the output path and the ratio from the
 * launching intent, then loads the image into the crop view. The confirm button starts a
 * background task that saves the crop. On success the activity returns RESULT_OK with the output
 * path; on failure it shows a toast and the user can try again.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.view.crop.view.CropImageView;
import com.alnevex.xm.cartrain.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 作用:裁剪图片
 */
public class CropActivity extends BaseActivity {

    /**
     * Intent extra keys for callers: the two ratio ints, the source image path, and the output
     * path, which is also the key of the result extra.
     */
    public static final String CROP_Y_Ratio_KEY = "CROP_Y_Ratio_KEY";
    public static final String CROP_X_Ratio_KEY = "CROP_X_Ratio_KEY";
    public static final String PIC_PATH_KEY = "pic_path_key";
    public static final String CROP_RETURN_PATH_KEY = "crop_return_path_Key";
    private TextView mSureBtn;

    private ImageView btn_back;
    /**
     * Set in onPreExecute and cleared only in onCancelled, so taps on confirm during a save are
     * ignored.
     */
    private boolean isSaving = false;
    private String mOrginPath;
    private String mCropReturnPath;
    private CropImageView mCropView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Also fills mOrginPath and mCropReturnPath as a side effect, and the image load below
        // depends on them.
        if (isIllegalData()) {
            finish();
        }
        setContentView(R.layout.activity_crop);
        btn_back = (ImageView) GetControl(R.id.custom_btn_left);
        mSureBtn = (TextView) GetControl(R.id.custom_txt_right);
        mCropView = (CropImageView) GetControl(R.id.cropImageView);
        mCropView.setFixedAspectRatio(true);//打开固定长宽比例
        if (getIntent() != null) {
            // Missing extras fall back to 2 and 3, matching the field defaults, so the ratio is 2
            // to 3 unless the caller passes its own.
            xRatio = getIntent().getIntExtra(CROP_X_Ratio_KEY, 2);
            yRatio = getIntent().getIntExtra(CROP_Y_Ratio_KEY, 3);
        }
        mCropView.setAspectRatio(xRatio, yRatio);
        mCropView.setGuidelines(1);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropActivity.this.finish();
            }
        });
        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSaving) {
                    return;
                }
                MyTask myTask = new MyTask();
                myTask.execute();
            }
        });
        // Loads the source file through ImageUtils with 2000 and 2000 as arguments, and the crop
        // view shows the resulting bitmap.
        mCropView.setImageBitmap(ImageUtils.getBitmapByPath(mOrginPath, 2000, 2000));
    }
    public int xRatio = 2;
    public int yRatio = 3;

    private class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // execute() calls this on the main thread before doInBackground starts, so the flag is
            // already set when a second tap is handled.
            isSaving = true;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. The result value is not used. A failed save cancels the
            // task, so onCancelled reports it instead of onPostExecute returning the path.
            if (!savePic()) {
                cancel(false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Only reached when savePic succeeded; the caller reads the saved file path back under
            // CROP_RETURN_PATH_KEY, the same key used to pass it in.
            Intent intent = new Intent();
            intent.putExtra(CROP_RETURN_PATH_KEY, mCropReturnPath);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }


        @Override
        protected void onCancelled() {
            // Clearing the flag here lets the confirm button start a new save after a failed one.
            isSaving = false;
            Toast.makeText(CropActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将图片以JPEG格式保存到指定路径
     */
    private boolean saveBitmap(String picPath, Bitmap bmp) {

        // Parent directories are created only when the target file is missing; an existing file is
        // overwritten by the stream below.
        File file = new File(picPath);
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            parentFile.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The method returns compress's own success flag, so a false result here also counts
            // as a failed save.
            boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean savePic() {
        // Runs on the background thread and writes the view's crop region to the output path given
        // by the caller.
        Bitmap croppedImage = mCropView.getCroppedImage();
        return saveBitmap(mCropReturnPath, croppedImage);
    }

    private Boolean isIllegalData() {

        Intent intent = getIntent();
        // Starts as illegal so that a null intent fails; otherwise the data is legal only when the
        // source path is non-empty and names an existing file.
        boolean isIllegalData = true;
        if (intent != null) {
            mOrginPath = intent.getStringExtra(PIC_PATH_KEY);
            mCropReturnPath = intent.getStringExtra(CROP_RETURN_PATH_KEY);

            isIllegalData = TextUtils.isEmpty(mOrginPath);
            if (!isIllegalData && !new File(mOrginPath).exists()) {
                isIllegalData = true;
            }

        }
        return isIllegalData;
    }
}
