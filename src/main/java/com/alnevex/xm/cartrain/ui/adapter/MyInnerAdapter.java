/*
 * Supplies the pages of a looping banner from a list of ads. Each page is a new ImageView that
 * Glide fills from the ad's image URL, with a placeholder shown meanwhile. A tap on a page hands
 * that ad and the host activity to ForWardUtils.handleBannerForward. Both count methods report the
 * size of the ad list.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.main.AdsListModel;
import com.alnevex.xm.cartrain.ui.view.LooperView.MyLooperPager;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.OnceClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyInnerAdapter extends MyLooperPager.InnerAdapter {


    /**
     * The constructor always overwrites this empty list with its argument, so a null argument
     * leaves data null and the count methods throw.
     */
    private List<AdsListModel> data = new ArrayList<>();
    private Context mct;
    private RequestOptions glideOption;


    public MyInnerAdapter(List<AdsListModel> data, Context mct) {
        // Passing null options makes getSubView build a new RequestOptions with only the
        // placeholder for each page.
        this(data, mct, null);

    }

    public MyInnerAdapter(List<AdsListModel> data, Context mct, RequestOptions glideOption) {
        this.data = data;
        this.mct = mct;
        this.glideOption = glideOption;
    }


    @Override
    public int getDataSize() {
        // getDataSize and getCount both return the number of ads, so the pager is told of no extra
        // copies for looping.
        return data.size();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getSubView(ViewGroup container, final int position) {

        // A fresh ImageView is built on every call, and no view is reused between pages.
        ImageView iv = new ImageView(container.getContext());
        // FIT_XY stretches the image to fill the page in both directions and ignores its aspect
        // ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (glideOption != null) {
            // When options were supplied, the placeholder is applied on top of them before
            // loading.
            Glide.with(mct).load(data.get(position).AdsImgUrl).apply(glideOption.placeholder(R.mipmap.adminlogo)).into(iv);
        } else {
            Glide.with(mct).load(data.get(position).AdsImgUrl).apply(new RequestOptions().placeholder(R.mipmap.adminlogo)).into(iv);

        }
        iv.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // mct is cast to BaseActivity at tap time, so a Context of any other kind throws
                // ClassCastException here.
                ForWardUtils.handleBannerForward(data.get(position), (BaseActivity) mct);
            }
        });
        return iv;
    }

}
