/*
 * Backs a single-choice list of exam places, drawing each place name on a selected or unselected
 * background using the same row layout as the registration list. Each model has a live isSelected
 * flag, which changeState sets and getView draws, and a committed isSaveSelected flag.
 * saveSelected commits, saveDataWhenDiss rolls back to the last commit, and getSelectedModel reads
 * only committed flags. Callers must call saveSelected after a pick for getSelectedModel to return
 * it.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.register.ExamPlaceModel;

import java.util.ArrayList;

public class ExamPlaceListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ExamPlaceModel> mListData;

    public ExamPlaceListAdapter(Context mContext, ArrayList<ExamPlaceModel> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

    /**
     * Swaps the list reference only; no redraw happens here.
     */
    public void setmListData(ArrayList<ExamPlaceModel> mListData) {
        this.mListData = mListData;
    }

    /**
     * Commits every live flag so later getSelectedModel calls see the current pick.
     */
    public void saveSelected() {
        for (ExamPlaceModel model : mListData) {
            model.isSaveSelected = model.isSelected;
        }
    }

    /**
     * Returns live flags to their committed values, discarding picks made since the last
     * saveSelected; the views update on the next redraw.
     */
    public void saveDataWhenDiss() {
        for (ExamPlaceModel model : mListData) {
            model.isSelected = model.isSaveSelected;
        }
    }

    /**
     * First model with the committed flag set, or null when nothing has been committed.
     */
    public ExamPlaceModel getSelectedModel() {
        for (ExamPlaceModel model : mListData) {
            if (model.isSaveSelected) {
                return model;
            }
        }
        return null;
    }

    /**
     * Clearing every live flag first means at most one place is selected after the call; an index
     * outside the list makes get throw.
     */
    public void changeState(int i) {
        if (mListData != null) {
            //单选，要将其他的置为未选中
            for (ExamPlaceModel model : mListData) {
                model.isSelected = false;
            }
            mListData.get(i).isSelected = true;
        }
        // Redraws even when the list is null.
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
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamPlaceModel model = mListData.get(position);
        ViewHolder holder = null;
        // New rows get a ViewHolder stored in their tag; recycled rows read it back instead of
        // searching by id again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.crop_list_regrist_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Draws the live flag, so a tapped but uncommitted place already looks selected.
        holder.layoutContent.setBackgroundResource(model.isSelected ? R.drawable.choice_selected_bg : R.drawable.choice_un_selected_bg);
        holder.mTvName.setText(model.Place_Name);


        return convertView;
    }


    static class ViewHolder {
        TextView mTvName;
        ViewGroup layoutContent;

        public ViewHolder(View view) {
            layoutContent = view.findViewById(R.id.layoutContent);
            mTvName = view.findViewById(R.id.tvName);
        }
    }


    /**
     * Looks at live flags only, so it reports a pick before it is committed.
     */
    public boolean isSelected() {

        for (ExamPlaceModel model : mListData) {
            if (model.isSelected) {
                return true;
            }
        }
        return false;
    }
}
