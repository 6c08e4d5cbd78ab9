/*
 * Lists video items with a cover image, title, price and a right-hand action label that depends on
 * whether the item is paid. getView reuses rows through a Holder kept in the view tag and hands
 * all drawing to bindContent. In bindContent a paid item hides the price block, shows "查看" in grey
 * and shows its validity date, while an unpaid item shows the price and "购买" in green and hides
 * the date. Covers load through Glide, center-cropped with 6dp rounded corners.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.increment.KJVideoModel;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class IncrementListAdapter extends BaseAdapter {

  private Context mContext;
  private ArrayList<KJVideoModel> mListData;

  public IncrementListAdapter(Context context, ArrayList<KJVideoModel> mListData) {
    this.mContext = context;
    this.mListData = mListData;
  }

  @Override
  public int getCount() {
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
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    KJVideoModel model = mListData.get(position);
    Holder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kj_video_content, parent, false);
      holder = new Holder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    bindContent(holder, model);
    return convertView;
  }

  private void bindContent(Holder holder, KJVideoModel model) {
    // isPay() alone decides the price block, the action text and colour, and the validity date
    // visibility.
    holder.layoutPrice.setVisibility(model.isPay() ? View.GONE : View.VISIBLE);
    holder.tvRight.setText(model.isPay() ? "查看" : "购买");
    // Colours are ARGB ints with alpha FF, fully opaque.
    holder.tvRight.setTextColor(model.isPay() ? 0xFF949DAD : 0xFF2FB52C);


    // A null or empty validdate becomes "", so the label shows only the prefix.
    String datetime = TextUtils.isEmpty(model.validdate) ? "" : model.validdate;
    holder.tvValidDate.setText("有效期至" + datetime);
    holder.tvValidDate.setVisibility(model.isPay() ? View.VISIBLE : View.GONE);

    //加载圆角
    RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(),
            new RoundedCornersTransformation(DensityUtil.dp2px(mContext, 6), 0, RoundedCornersTransformation.CornerType.ALL)));
    // flag is the image source; loading null when it is empty clears any cover left from a
    // recycled row.
    if (model != null && !TextUtils.isEmpty(model.flag)) {
      Glide.with(mContext).load(model.flag).apply(requestOptions).into(holder.coverPic);
    } else {
      Glide.with(mContext).load((String) null).apply(requestOptions).into(holder.coverPic);
    }
    holder.tvTitle.setText(model.title);
    // String.valueOf prints the raw number with no currency or rounding.
    holder.tvPrice.setText(String.valueOf(model.price));

  }

  static class Holder {
    public ImageView coverPic;
    public TextView tvTitle;
    public TextView tvPrice;
    public ViewGroup layoutPrice;
    public TextView tvValidDate;
    public TextView tvRight;

    public Holder(View view) {
      coverPic = (ImageView) view.findViewById(R.id.coverPic);
      tvTitle = (TextView) view.findViewById(R.id.tvTitle);
      tvPrice = (TextView) view.findViewById(R.id.tvPrice);
      layoutPrice = (ViewGroup) view.findViewById(R.id.layoutPrice);
      tvValidDate = (TextView) view.findViewById(R.id.tvValidDate);
      tvRight = (TextView) view.findViewById(R.id.tvRight);
    }
  }

}
