/*
 * Builds the rows of a driving school detail page in a list from CropDetailItem entries, choosing
 * a layout by each item's type. Types 0 to 5 give the header with photos and contact data, a
 * section label, resource counts, one training class, a short introduction, and a detail block
 * with the price range. Rows whose taps the host handles carry an ActionTag with an action code
 * and the school model, and they share the single listener set by setOnItemClickListener, which
 * reads that tag. Dialing the phone and opening the price screen are handled inside the adapter.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.comm.ActionTag;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.driverschool.CourseModel;
import com.alnevex.xm.cartrain.layoutitems.CropDetailItem;
import com.alnevex.xm.cartrain.ui.LessonPriceActivity;
import com.alnevex.xm.cartrain.ui.view.ArcImageView;
import com.alnevex.xm.cartrain.ui.view.LooperView.ArcImgPageAdapter;
import com.alnevex.xm.cartrain.ui.view.LooperView.ArcImgViewPager;
import com.alnevex.xm.cartrain.ui.view.LooperView.MyViewPagerIndicator;
import com.alnevex.xm.cartrain.utils.StringUtils;
import com.alnevex.xm.cartrain.utils.SystemUtils;

import java.util.ArrayList;

public class CropDetailListAdapter extends BaseAdapter {
    /**
     * Action codes stored in ActionTag so the shared listener can tell a class-row tap from a tap
     * on the places area.
     */
    public static final int ACTION_LEARN_CLASS_ITEM = 1;
    public static final int ACTION_FORWARD_SEARCH_CORP = 2;
    private Context mContext;
    private ArrayList<CropDetailItem> layoutItems;
    /**
     * Shared by the class rows and the places area; each getView passes the value held at that
     * moment, so rows drawn before it is set get a null listener.
     */
    View.OnClickListener onItemClickListener;

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CropDetailListAdapter(Context context, ArrayList<CropDetailItem> layoutItems) {
        mContext = context;
        this.layoutItems = layoutItems;
    }

    @Override
    public int getCount() {
        return layoutItems != null ? layoutItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return layoutItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Six view types match the type values 0 to 5 handled in getView; the list hands back a
        // recycled view only for a row of the same type, which lets each case assume the layout it
        // inflated.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return layoutItems.get(position).type;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CropDetailItem item = layoutItems.get(position);
        CorpInfoModel corpInfoModel = item.corpInfoModel;
        int type = item.type;

        switch (type) {
            case 0: { // 顶部信息
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.crop_detail_top_view, viewGroup, false);
                }

                ArcImageView ig_logo = view.findViewById(R.id.ig_logo);
                ViewGroup layoutViewPager = view.findViewById(R.id.layoutViewPager);
                ArcImgViewPager viewPager = view.findViewById(R.id.viewPager);
                MyViewPagerIndicator indicator = view.findViewById(R.id.indicator);
                TextView tv_juli = view.findViewById(R.id.tv_juli);
                TextView tv_phone = view.findViewById(R.id.tv_phone);
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tvRecommend = view.findViewById(R.id.tvRecommend);


                // With more than one photo a pager is shown; it is set up only while it has no
                // adapter, so later binds of the same view keep the first set of pages.
                if (corpInfoModel.photos.size() > 1) {
                    if (viewPager.getAdapter() == null) {
                        viewPager.setmSize(corpInfoModel.photos.size());
                        ArcImgPageAdapter pageAdapter = new ArcImgPageAdapter(corpInfoModel.photos, mContext);
                        viewPager.setAdapter(pageAdapter);
                        indicator.setViewPager(viewPager);
                    }
                    layoutViewPager.setVisibility(View.VISIBLE);
                    ig_logo.setVisibility(View.GONE);
                } else {
                    // With one photo that photo is loaded; with none, null is passed and the
                    // placeholder logo is shown.
                    Object uri = corpInfoModel.photos.size() > 0 ? corpInfoModel.photos.get(0) : null;
                    Glide.with(mContext).load(uri).apply(new RequestOptions().placeholder(R.mipmap.adminlogo)).into(ig_logo);
                    layoutViewPager.setVisibility(View.GONE);
                    ig_logo.setVisibility(View.VISIBLE);
                }

                // Distances above 100 show a capped label, so 150 gives "≥100km"; 100 and below
                // show the value with km appended.
                if (corpInfoModel.distance > 100) {
                    tv_juli.setText("≥100km");
                } else {
                    tv_juli.setText(corpInfoModel.distance + "km");
                }
                tv_phone.setText(StringUtils.isEmptyforNull(corpInfoModel.contact_phone));
                tv_name.setText(StringUtils.isEmptyforNull(corpInfoModel.corp_name));
                tvRecommend.setText(StringUtils.isEmptyforNull(corpInfoModel.recommendation));

                // The listener captures this row's model, so it dials the number of the school
                // bound at this moment.
                tv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SystemUtils.forwardToPhone(mContext, corpInfoModel.contact_phone);
                    }
                });

                tv_juli.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

            }
            break;
            case 1: { // 标签
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.crop_detail_label_item, viewGroup, false);
                }
                TextView tvLabel = view.findViewById(R.id.tvLabel);
                tvLabel.setText(item.labelTitie);
            }
            break;
            case 2: { // 驾校资源
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.crop_detail_crop_srouce_item, viewGroup, false);
                }
                TextView tv_fwys = view.findViewById(R.id.tv_fwys);
                TextView tv_cds = view.findViewById(R.id.tv_cds);
                TextView tv_cls = view.findViewById(R.id.tv_cls);
                TextView tv_jlys = view.findViewById(R.id.tv_jlys);

                ViewGroup layoutPlaces = view.findViewById(R.id.layoutPlaces);
                tv_fwys.setText(StringUtils.isEmptyforNull(String.valueOf(corpInfoModel.sumstudent)));
                tv_cds.setText(StringUtils.isEmptyforNull(String.valueOf(corpInfoModel.sumefence)));
                tv_cls.setText(StringUtils.isEmptyforNull(String.valueOf(corpInfoModel.sumvehicle)));
                tv_jlys.setText(StringUtils.isEmptyforNull(String.valueOf(corpInfoModel.sumcoach)));

                // The tag carries the action code and the model that the shared listener reads to
                // decide what to do.
                layoutPlaces.setTag(new ActionTag(ACTION_FORWARD_SEARCH_CORP, corpInfoModel));
                layoutPlaces.setOnClickListener(onItemClickListener);

                // Clears any click handler on the row view itself so that only the places area
                // reacts to taps.
                view.setOnClickListener(null);
            }
            break;

            case 3: { // 培训班型
                // Only this type caches its views in a holder kept in the view's tag.
                ClassHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.crop_detail_train_class_item, viewGroup, false);
                    holder = new ClassHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ClassHolder) view.getTag();
                }

                if (corpInfoModel.courseInfo != null) {
                    // item.index selects which of the school's courses this row shows and must be
                    // a valid index into courseInfo.
                    CourseModel courseModel = corpInfoModel.courseInfo.get(item.index);
                    holder.tvName.setText(courseModel.name);
                    holder.tvPrice.setText(courseModel.price + "");

                    ViewGroup layout_area = view.findViewById(R.id.layout_area);
                    // The index also goes into the tag, so the shared listener knows which course
                    // was tapped.
                    ActionTag actionTag = new ActionTag(ACTION_LEARN_CLASS_ITEM, corpInfoModel);
                    actionTag.index = item.index;

                    layout_area.setTag(actionTag);
                    layout_area.setOnClickListener(onItemClickListener);
                }
            }
            break;
            case 5: { // 驾校详情
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.crop_deatail_school_detail, viewGroup, false);
                }

                TextView tv_ckjg = view.findViewById(R.id.tv_ckjg);
                TextView tv_jxjb = view.findViewById(R.id.tv_jxjb);
                TextView tv_szqy = view.findViewById(R.id.tv_szqy);
                TextView tv_jyfw = view.findViewById(R.id.tv_jyfw);
                TextView tv_dz = view.findViewById(R.id.tv_dz);
                TextView tvPriceDetail = view.findViewById(R.id.tvPriceDetail);


                if (corpInfoModel.courseInfo != null && corpInfoModel.courseInfo.size() > 0) {
                    // pri and mx track the lowest and highest price. The first price starts
                    // both bounds.
                    double pri = 0, mx = 0;
                    for (int i = 0; i < corpInfoModel.courseInfo.size(); i++) {
                        if (i == 0) {
                            pri = corpInfoModel.courseInfo.get(i).price;
                            mx = corpInfoModel.courseInfo.get(i).price;
                        } else {
                            pri = Math.min(pri, corpInfoModel.courseInfo.get(i).price);
                            mx = Math.max(mx, corpInfoModel.courseInfo.get(i).price);
                        }
                    }

                    String strPrice;
                    // For example, prices 3000, 2500 and 4000 give pri 2500 and mx 4000, shown as
                    // ¥2500.0~4000.0 because doubles print with a decimal; if all prices are
                    // equal, one value such as ¥3000.0 is shown.
                    if (pri == mx) {
                        strPrice = "¥" + pri;
                    } else {
                        strPrice = "¥" + pri + "~" + mx;
                    }
                    tv_ckjg.setText(StringUtils.isEmptyforNull(strPrice));
                } else {
                    tv_ckjg.setText(StringUtils.isEmptyforNull(null));
                }
                tv_jxjb.setText(StringUtils.isEmptyforNull(corpInfoModel.level));
                tv_szqy.setText(StringUtils.isEmptyforNull(corpInfoModel.canton_name));
                tv_jyfw.setText(StringUtils.isEmptyforNull(corpInfoModel.business_scope));
                tv_dz.setText(StringUtils.isEmptyforNull(corpInfoModel.polygon_address));


                tvPriceDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The price screen opens only when courses exist; the whole model travels
                        // in the Intent under the key "mDatas", which putSerializable requires to
                        // be Serializable.
                        if(corpInfoModel.courseInfo != null && corpInfoModel.courseInfo.size() > 0){
                            Intent intent = new Intent(mContext, LessonPriceActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("mDatas", corpInfoModel);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
            break;
            case 4: { // 驾校简介
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.crop_detail_desc_item, viewGroup, false);
                }

                TextView tvIntro = view.findViewById(R.id.tvIntro);
                // remark is set as it is, without the isEmptyforNull wrapping that the other text
                // fields get.
                tvIntro.setText(corpInfoModel.remark);

            }
            break;
        }

        return view;
    }

    /**
     * Holder for class rows; tvPrice is bound to the view with id tvMoney.
     */
    private class ClassHolder {
        ImageView pic;
        TextView tvName, tvPrice;

        public ClassHolder(View view) {
            pic = view.findViewById(R.id.pic);
            tvName = view.findViewById(R.id.tvName);
            tvPrice = view.findViewById(R.id.tvMoney);
        }
    }
}
