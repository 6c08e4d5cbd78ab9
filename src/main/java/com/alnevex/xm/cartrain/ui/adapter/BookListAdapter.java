/*
 * Lists training sites with phone, distance and three shift slots (morning, day, night), each
 * showing its remaining quota and a booking button. getView recycles row views through Holder and
 * bindContent fills them; for each shift a zero quota recolours its labels and button and changes
 * the button text. All three booking buttons share the listener given to setmOnClickListener and
 * carry an ActionTag holding a shift constant and the row's model, so one listener can tell which
 * shift and which site was tapped. The phone icon opens the dialer.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.comm.ActionTag;
import com.alnevex.xm.cartrain.http.model.car.BookingInfoModel;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.util.ArrayList;

public class BookListAdapter extends BaseAdapter {
    private ArrayList<BookingInfoModel> mListData;
    private Context mContext;
    private String[] btn_texts = {"预约", "取消"};
    /**
     * Read during bindContent, so it must be set before rows are bound; setting it later affects
     * only rows bound afterwards.
     */
    private View.OnClickListener mOnClickListener;

    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public BookListAdapter(Context context, ArrayList<BookingInfoModel> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BookingInfoModel model = mListData.get(position);
        Holder holder = null;
        // A new row inflates its layout once and caches its Holder in the tag; recycled rows reuse
        // it and are fully rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_booking_train, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindContent(holder, model);
        return convertView;
    }

    private void bindContent(Holder holder, final BookingInfoModel model) {
        holder.tvSchoolName.setText(StringUtils.isEmptyforNull(model.EfenceName));
        holder.tvAddress.setText(StringUtils.isEmptyforNull(model.EfenceAddr));
        // isShowAll decides whether the shift booking section is visible for this row.
        holder.layout_book.setVisibility(model.isShowAll ? View.VISIBLE : View.GONE);
        holder.ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = model.Phone;
                // ACTION_DIAL opens the dialer with the number filled in without placing the call;
                // a null Phone becomes the text "null".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                mContext.startActivity(intent);
            }
        });
        // For quotas 5, 0 and 2 this reads "剩余名额：早班5 午班0 晚班2".
        holder.tvLeftNum.setText("剩余名额：早班" + model.MorningQuota + " 午班" + model.DayQuota + " 晚班" + model.NightQuota);
        holder.tvMorningLeft.setText("余" + model.MorningQuota);
        holder.tvMorningTime.setText(model.MorningShift);
        holder.tvMidLeft.setText("余" + model.DayQuota);
        holder.tvMidTime.setText(model.DayShift);
        holder.tvNightLeft.setText("余" + model.NightQuota);
        holder.tvNightTime.setText(model.NightShift);

        // A zero quota switches the label, count and time to the same 0xffb5b5b5 colour; otherwise
        // the count uses 0xffa05421 and the others 0xff333333.
        holder.tvMorning.setTextColor(model.MorningQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        holder.tvMorningLeft.setTextColor(model.MorningQuota == 0 ? 0xffb5b5b5 : 0xffa05421);
        holder.tvMorningTime.setTextColor(model.MorningQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        holder.tvBtnbook.setBackgroundResource(model.MorningQuota == 0 ?
                R.drawable.btn_gradient_bg_180_angle_cacaca_to_b5b5b5 :
                R.drawable.btn_gradient_bg_180_angle_6ca3f7_to_337cf8);
        holder.tvBtnbook.setText(model.MorningQuota == 0 ? "不可预约" : "预约");

        holder.tvMid.setTextColor(model.DayQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        holder.tvMidLeft.setTextColor(model.DayQuota == 0 ? 0xffb5b5b5 : 0xffa05421);
        holder.tvMidTime.setTextColor(model.DayQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        holder.tvMidBtnbook.setBackgroundResource(model.DayQuota == 0 ?
                R.drawable.btn_gradient_bg_180_angle_cacaca_to_b5b5b5 :
                R.drawable.btn_gradient_bg_180_angle_6ca3f7_to_337cf8);
        holder.tvMidBtnbook.setText(model.DayQuota == 0 ? "不可预约" : "预约");

        holder.tvNight.setTextColor(model.NightQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        holder.tvNightLeft.setTextColor(model.NightQuota == 0 ? 0xffb5b5b5 : 0xffa05421);
        holder.tvNightTime.setTextColor(model.NightQuota == 0 ? 0xffb5b5b5 : 0xff333333);
        // The condition is written as != 0 with its branches swapped, which gives the same result
        // as the morning and day checks.
        holder.tvNightBtnbook.setBackgroundResource(model.NightQuota != 0 ?
                R.drawable.btn_gradient_bg_180_angle_6ca3f7_to_337cf8 :
                R.drawable.btn_gradient_bg_180_angle_cacaca_to_b5b5b5);
        holder.tvNightBtnbook.setText(model.NightQuota != 0 ? "预约" : "不可预约");
        // Only values above 100 are capped: 250 shows "≥100km", while 100 shows "100km" and 12
        // shows "12km".
        holder.tv_distance.setText(model.Distance > 100 ? "≥100km" : model.Distance + "km");
        holder.ll_Location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The listener and tag are set whatever the quota, so a "不可预约" button still fires; the
        // listener must check the quota in the tagged model. Tags are reset on every bind so a
        // recycled row points at its current model.
        holder.tvBtnbook.setOnClickListener(mOnClickListener);
        holder.tvBtnbook.setTag(new ActionTag(BookListAdapter.Morning_BOOKING_TYPE, model));

        holder.tvMidBtnbook.setOnClickListener(mOnClickListener);
        holder.tvMidBtnbook.setTag(new ActionTag(BookListAdapter.Mid_BOOKING_TYPE, model));

        holder.tvNightBtnbook.setOnClickListener(mOnClickListener);
        holder.tvNightBtnbook.setTag(new ActionTag(BookListAdapter.Night_BOOKING_TYPE, model));

        holder.layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * Shift codes carried in each button's ActionTag so the shared listener can tell the three
     * buttons apart.
     */
    public static final int Morning_BOOKING_TYPE = 1;
    public static final int Mid_BOOKING_TYPE = 2;
    public static final int Night_BOOKING_TYPE = 3;

    /**
     * Caches the row's view lookups; tv_distance comes from R.id.jl and tvLeftNum from
     * R.id.tvRemain.
     */
    private class Holder {
        private TextView tvSchoolName, tvAddress;
        private ImageView ivPhone;
        private ViewGroup ll_Location;
        private TextView tv_distance, tvLeftNum;
        private ViewGroup layout_book;
        private ViewGroup layout01, layout02, layout03; //开启布局的item
        //预约状态控件
        private TextView tvMorning, tvMorningLeft, tvMorningTime, tvBtnbook;
        private TextView tvMid, tvMidLeft, tvMidTime, tvMidBtnbook;
        private TextView tvNight, tvNightLeft, tvNightTime, tvNightBtnbook;

        public Holder(View itemView) {
            tvSchoolName = (TextView) itemView.findViewById(R.id.tvDriveName);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            ivPhone = (ImageView) itemView.findViewById(R.id.ivPhone);
            ll_Location = (ViewGroup) itemView.findViewById(R.id.ll_location);
            tv_distance = (TextView) itemView.findViewById(R.id.jl);
            tvLeftNum = (TextView) itemView.findViewById(R.id.tvRemain);
            layout_book = (ViewGroup) itemView.findViewById(R.id.layout_book);
            tvMorning = (TextView) itemView.findViewById(R.id.tvMorning);
            tvMorningLeft = (TextView) itemView.findViewById(R.id.tvMorningLeft);
            tvMorningTime = (TextView) itemView.findViewById(R.id.tvMorningTime);
            tvBtnbook = (TextView) itemView.findViewById(R.id.tvBtnbook);
            tvMid = (TextView) itemView.findViewById(R.id.tvMid);
            tvMidLeft = (TextView) itemView.findViewById(R.id.tvMidLeft);
            tvMidTime = (TextView) itemView.findViewById(R.id.tvMidTime);
            tvMidBtnbook = (TextView) itemView.findViewById(R.id.tvMidBtnbook);
            tvNight = (TextView) itemView.findViewById(R.id.tvNight);
            tvNightLeft = (TextView) itemView.findViewById(R.id.tvNightLeft);
            tvNightTime = (TextView) itemView.findViewById(R.id.tvNightTime);
            tvNightBtnbook = (TextView) itemView.findViewById(R.id.tvNightBtnbook);
            layout01 = (ViewGroup) itemView.findViewById(R.id.layout_01);
            layout02 = (ViewGroup) itemView.findViewById(R.id.layout_02);
            layout03 = (ViewGroup) itemView.findViewById(R.id.layout_03);
        }
    }
}
