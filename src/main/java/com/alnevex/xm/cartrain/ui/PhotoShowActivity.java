/*
 * Displays a single image whose location comes from the "path" extra read in onCreate. initData
 * sends addresses that look remote through Glide with a color placeholder, and decodes anything
 * else as a local file. It then sets the title and enables the PhotoView. A null or empty path
 * shows a failure toast and finishes.
 */
package com.alnevex.xm.cartrain.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.ui.view.PhotoView.PhotoView;

import java.io.File;

public class PhotoShowActivity extends MybaseActiviy {

    private PhotoView photoView;
    private String path;
    @Override
    protected void initViews() {
        photoView=(PhotoView) GetControl(R.id.imageView);
    }

    @Override
    protected void initData() {

        if (path==null) {
            GciDialogManager.getInstance().showTextToast("加载失败",this);
           finish();
        }

        if (TextUtils.isEmpty(path)) {
            GciDialogManager.getInstance().showTextToast("加载失败",this);
            finish();
        }else {

          if (path.length()>=8&& path.substring(0,8).contains("http")) {

              //使用Glide进行照片预览
              Glide.with(this).load(path).apply(new RequestOptions().placeholder(R.color.back)).into(photoView);
          } else {
              File file =new File(path);

              //存在该路径的文件
              if(file.exists()) {
                  //本地文件
                  Bitmap bm = BitmapFactory.decodeFile(path);
                  photoView.setImageBitmap(bm);
              }
          }
            setTitle("查看图片");
            photoView.enable();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()==null)
        {
            GciDialogManager.getInstance().showTextToast("加载失败",this);
            finish();
        }else {
            path = getIntent().getExtras().getString("path");
        }
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_photoshow;
    }
}
