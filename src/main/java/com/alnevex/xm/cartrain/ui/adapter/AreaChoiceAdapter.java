/*
 * Backs a single-choice list of areas where each item carries a tentative flag (isSelected) and a
 * confirmed flag (isSaveSelected). changeState moves the tentative choice and redraws;
 * saveSelected copies the tentative flags into the confirmed ones, while saveDataWhenDiss copies
 * the confirmed flags back to discard unconfirmed taps. getSelectedModel reads the confirmed flag,
 * whereas getView and isSelected read the tentative one.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.driverschool.EfenceInfoModel;

import java.util.ArrayList;

/**
 * 地区选择
 */

public class AreaChoiceAdapter extends BaseAdapter {
    private ArrayList<EfenceInfoModel> mListData;
    private Context mContext;

    public AreaChoiceAdapter(Context context, ArrayList<EfenceInfoModel> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    /**
     * No notifyDataSetChanged here; the list shows the new data only after the next redraw.
     */
    public void setmListData(ArrayList<EfenceInfoModel> mListData) {
        this.mListData = mListData;
    }

    /**
     * Confirms the current choice; unlike getCount and changeState this loop assumes mListData is
     * non-null.
     */
    public void saveSelected() {
        for (EfenceInfoModel datum : mListData) {
            datum.isSaveSelected = datum.isSelected;
        }
    }

    /**
     * Restores isSelected from the last confirmed state, so taps since the last saveSelected are
     * dropped.
     */
    public void saveDataWhenDiss() {
        for (EfenceInfoModel datum : mListData) {
            datum.isSelected = datum.isSaveSelected;
        }
    }

    /**
     * Returns the first confirmed item, or null when nothing was confirmed or the list is empty.
     */
    public EfenceInfoModel getSelectedModel() {
        for (EfenceInfoModel datum : mListData) {
            if (datum.isSaveSelected) {
                return datum;
            }
        }
        return null;
    }

    /**
     * Clears every flag before setting one, keeping at most one item selected; i must be within 0
     * to size-1 or get throws. notifyDataSetChanged runs even when the list is null.
     */
    public void changeState(int i) {
        if (mListData != null) {
            for (EfenceInfoModel datum : mListData) {
                datum.isSelected = false;
            }
            mListData.get(i).isSelected = true;
        }
        notifyDataSetChanged();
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
        EfenceInfoModel model = mListData.get(position);
        ViewHolder holder = null;
        // A new row inflates its layout once and caches the looked-up views in its tag; recycled
        // rows reuse them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.area_choice_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.layoutContent.setBackgroundResource(model.isSelected ? R.drawable.choice_selected_bg : R.drawable.choice_un_selected_bg);
        holder.mTvName.setText(model.EfenceName);
        holder.mAddress.setText(model.EfenceAddr);
        return convertView;
    }

    /**
     * Checks the tentative flag, so it is true right after changeState even before saveSelected.
     */
    public boolean isSelected() {
        for (EfenceInfoModel datum : mListData) {
            if (datum.isSelected) {
                return true;
            }
        }
        return false;
    }

    static class ViewHolder {
        ViewGroup layoutContent;
        TextView mTvName, mAddress;

        public ViewHolder(View convertView) {
            layoutContent = (ViewGroup) convertView.findViewById(R.id.layoutContent);
            mTvName = (TextView) convertView.findViewById(R.id.tvName);
            mAddress = (TextView) convertView.findViewById(R.id.tvAddress);

        }
    }
}
