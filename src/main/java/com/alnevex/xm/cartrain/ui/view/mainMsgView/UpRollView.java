/*
 * Shows a list of ads as rounded, clickable images in a ViewFlipper that cycles through them.
 * Every constructor runs init, which inflates the container layout and keeps the construction
 * context and the flipper. setdate then inflates one page per AdsListModel, loads its image with
 * Glide and adds the page to the flipper. A tap passes that page's model to
 * ForWardUtils.handleBannerForward, with the stored context cast to BaseActivity, so the view has
 * to be built with such an activity.
 */
package com.alnevex.xm.cartrain.ui.view.mainMsgView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.DensityUtil;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.main.AdsListModel;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.OnceClickListener;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class UpRollView extends LinearLayout {

    /**
     * Context passed at construction, used for Glide loads and cast to BaseActivity on click.
     */
    private Context mct;
    private ViewFlipper viewFlipper;
    private List<AdsListModel> dataList;

    public UpRollView(Context context) {
        super(context);
        init(context);
    }

    public UpRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UpRollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public UpRollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Expects a non-null list and adds one page per element, in list order.
     */
    public void setdate(final List<AdsListModel> dataList) {
        this.dataList = dataList;
        // One options object serves every image: 6dp is converted to pixels for the screen
        // density, and all four corners are rounded with a zero margin.
        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<>(new Transformation[]{new RoundedCornersTransformation(DensityUtil.dp2px(getContext(),6.0F),0, RoundedCornersTransformation.CornerType.ALL)}));
        for (int i = 0; i < this.dataList.size(); i++) {
            final AdsListModel model = dataList.get(i);
            // Inflated without a parent; the flipper supplies layout params when the page is
            // added.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.uprollview_childviewflipper, null);
            ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);
            Glide.with(mct).load(model.AdsImgUrl).apply(options.placeholder(R.mipmap.adminlogo)).into(ivPic);
            // The model is a final local for each iteration, so each page forwards its own ad
            // rather than the last one.
            ivPic.setOnClickListener(new OnceClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ForWardUtils.handleBannerForward(model,(BaseActivity) mct);
                }
            });
            viewFlipper.addView(view);
        }
        // Only auto-flip when there is more than one item
        if (this.dataList.size()>1){
            viewFlipper.startFlipping();
        }else {
            // An empty list adds no pages and also ends up here.
            viewFlipper.stopFlipping();
        }
    }


    private void init(Context context) {
        mct=context;
        View view = inflate(getContext(), R.layout.uprollview_view, this);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.vf);

    }

}
