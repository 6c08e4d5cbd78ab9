/*
 * Fills a ListView with one row per CorpInfoModel from the list given to the constructor. The
 * adapter keeps that list by reference and does not copy it. getView reuses a recycled row's
 * ItemHolder, which is stored as the view tag. bindContent then writes the school name, business
 * scope, address, area and distance, and loads the logo through Glide with a center crop and
 * rounded corners. Tapping the row's area layout opens CropDetailActivity with the model and the
 * isFromFun flag in its extras.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.DensityUtil;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.ui.CropDetailActivity;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SearchDriverSchoolAdapter extends BaseAdapter {



    /**
     * Serves three purposes: it inflates rows, it is the Glide request owner, and it starts the
     * detail activity.
     */
    private BaseActivity mContext;

    /**
     * Passed unchanged to CropDetailActivity under "from_fun_key"; this adapter never branches on
     * it.
     */
    private boolean mIsFromFun = false;
    private ArrayList<CorpInfoModel> mListData;

    public SearchDriverSchoolAdapter(BaseActivity context, ArrayList<CorpInfoModel> listData, boolean isFromFun) {
        mContext = context;
        mListData = listData;
        mIsFromFun = isFromFun;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never asks getItem or getView for a
        // position.
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemHolder itemHolder;
        final CorpInfoModel model = mListData.get(position);
        // With no recycled row, the layout is inflated and its holder saved as the tag, so later
        // reuse of this view skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_driver_school_item, parent,
                    false);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // Binding runs on both paths, because a recycled row still shows the fields of whatever
        // model it held before.
        bindContent(itemHolder, model);
        return convertView;
    }

    private void bindContent(ItemHolder itemHolder, final CorpInfoModel model) {
        itemHolder.tvSchoolName.setText(StringUtils.isEmptyforNull(model.corp_name));

        itemHolder.tvLicenseType.setText(model.business_scope);
        itemHolder.tvAddress.setText(model.polygon_address);
        // Any distance strictly above 100 collapses to a fixed label. For example, 150.3 shows
        // "≥100km", 12.5 shows "12.5km", and exactly 100.0 shows "100.0km", since the double is
        // turned into text by plain concatenation.
        if (model.distance > 100.0) {
            itemHolder.tvDistance.setText("≥100km");
        } else {
            itemHolder.tvDistance.setText(StringUtils.isEmptyforNull("" + model.distance) + "km");
        }
        // The 6dp radius is converted to pixels for the current screen. The center crop runs
        // first, so the corners are rounded on the image already cropped to the view's bounds.
        MultiTransformation multi = new MultiTransformation(new CenterCrop(),
                new RoundedCornersTransformation(DensityUtil.dp2px(mContext, 6),
                        0, RoundedCornersTransformation.CornerType.ALL));
        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(multi);
        itemHolder.tvArea.setText(model.canton_name);
        // The placeholder drawable stays in the ImageView until the logo has loaded.
        Glide.with(mContext).load(model.logo).apply(requestOptions.placeholder(R.mipmap.adminlogo)).into(itemHolder.schoolIcon);

        // A new listener is set on every bind and replaces the old one on a recycled row, so a
        // click always opens the model captured for this position.
        itemHolder.layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CropDetailActivity.class);
                Bundle data = new Bundle();
                // putSerializable only compiles because CorpInfoModel is Serializable; the
                // activity reads the model back under the "mDatas" key.
                data.putSerializable("mDatas", model);
                data.putBoolean("from_fun_key", mIsFromFun);
                intent.putExtras(data);
                mContext.startActivity(intent);
            }
        });

        itemHolder.layoutDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }


    /**
     * Caches the row's eight child views, found once per inflated layout.
     */
    static class ItemHolder {
        private ViewGroup layoutArea;
        private ImageView schoolIcon;
        private TextView tvSchoolName;
        private TextView tvLicenseType;
        private TextView tvAddress;
        private TextView tvArea;
        private ViewGroup layoutDistance;
        private TextView tvDistance;

        public ItemHolder(View view) {
            layoutArea = (ViewGroup) view.findViewById(R.id.layoutArea);
            schoolIcon = (ImageView) view.findViewById(R.id.drive_school_icon);
            tvSchoolName = (TextView) view.findViewById(R.id.tvDriveSchool);
            tvLicenseType = (TextView) view.findViewById(R.id.tvType);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvArea = (TextView) view.findViewById(R.id.tvLocation);
            layoutDistance = (ViewGroup) view.findViewById(R.id.layoutDistance);
            tvDistance = (TextView) view.findViewById(R.id.tvDistance);
        }
    }
}
