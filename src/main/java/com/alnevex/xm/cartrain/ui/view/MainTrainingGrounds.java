/*
 * Shows one training-ground card from a CorpInfoModel: name, address, business scope, area and
 * distance, plus a logo loaded with Glide as a center-cropped image with rounded corners. Tapping
 * the card opens CropDetailActivity with the model passed as a Serializable extra. init reads the
 * model, so the card has to be built through the constructor that takes a CorpInfoModel. The
 * attribute-based constructors reach init with the model unset.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.DensityUtil;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.ui.CropDetailActivity;
import com.alnevex.xm.cartrain.utils.OnceClickListener;
import com.alnevex.xm.cartrain.utils.StringUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * describe : 首页的练车场
 */

public class MainTrainingGrounds extends LinearLayout {

    private Context mct;
    private ViewGroup layoutArea;
    private ImageView schoolIcon;
    private TextView tvSchoolName,tvLicenseType,tvAddress,tvArea,tvDistance;
    public CorpInfoModel model;
    private ViewGroup layoutDistance;
    public int iconRes;
    public MainTrainingGrounds(Context context, CorpInfoModel item,int iconRes) {
        super(context);
        // The model must be assigned before init runs, because init reads its fields straight
        // away.
        this.model = item;
        this.iconRes = iconRes;
        init(context);
    }
    public MainTrainingGrounds(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainTrainingGrounds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MainTrainingGrounds(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        mct = context;
        View v = inflate(getContext(), R.layout.maintrainingground, this);

        layoutArea = v.findViewById(R.id.layoutArea);
        schoolIcon = v.findViewById(R.id.drive_school_icon);
        tvSchoolName = v.findViewById(R.id.tvDriveSchool);
        tvLicenseType = v.findViewById(R.id.tvType);
        tvAddress = v.findViewById(R.id.tvAddress);
        tvArea = v.findViewById(R.id.tvLocation);
        layoutDistance = v.findViewById(R.id.layoutDistance);
        tvDistance = v.findViewById(R.id.tvDistance);

        tvSchoolName.setText(StringUtils.isEmptyforNull(model.corp_name));
        tvAddress.setText(model.polygon_address);
        tvLicenseType.setText(model.business_scope);
        // Distances above 100 are capped in the text. For example, 150 shows "≥100km", while
        // exactly 100 still prints its own value followed by "km".
        if(model.distance > 100){
            tvDistance.setText("≥"+100+"km");
        }else{
            tvDistance.setText(model.distance+"km");
        }
        // The bitmap is center-cropped first, then its corners are rounded with a 6dp radius
        // (converted to px) and zero margin on all four corners. Rounding after cropping puts the
        // corners on the final image.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(
                DensityUtil.dp2px(mct,6),0, RoundedCornersTransformation.CornerType.ALL)));
        tvArea.setText(model.canton_name);
        // The adminlogo placeholder shows while the logo loads.
        Glide.with(mct).load(model.logo).apply(requestOptions.placeholder(R.mipmap.adminlogo)).into(schoolIcon);
        // Any click listener makes layoutDistance clickable, so taps on it are consumed there and
        // do not open the detail screen.
        layoutDistance.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });
        //点击跳转详情
        v.setOnClickListener(new OnceClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mct,CropDetailActivity.class);
                Bundle bundle = new Bundle();
                // The model goes into the bundle under the key "mDatas", which requires
                // CorpInfoModel to be Serializable.
                bundle.putSerializable("mDatas",model);
                intent.putExtras(bundle);
                mct.startActivity(intent);
            }
        });

    }
}
