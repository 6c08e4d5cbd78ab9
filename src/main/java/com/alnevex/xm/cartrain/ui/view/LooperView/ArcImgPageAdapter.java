/*
 * Each page is a new ImageView that Glide fills from the URL at that position, showing adminlogo
 * until the image loads. instantiateItem returns the view itself, which is what lets
 * isViewFromObject compare with == and lets destroyItem remove it directly.
 */
package com.alnevex.xm.cartrain.ui.view.LooperView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alnevex.xm.cartrain.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * 驾校照片轮播的适配器，每页一张网络图片
 */
public class ArcImgPageAdapter extends PagerAdapter {
    private ArrayList<String> mUrls;
    private Context mContext;

    public ArcImgPageAdapter(ArrayList<String> urls, Context context) {
        // A null list becomes empty, so getCount returns 0; a given list is kept by reference.
        this.mUrls = urls != null ? urls : new ArrayList<String>();
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loading uses mContext, so the request follows that context's lifecycle in Glide.
        Glide.with(mContext).load(mUrls.get(position))
                .apply(new RequestOptions().placeholder(R.mipmap.adminlogo)).into(imageView);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
