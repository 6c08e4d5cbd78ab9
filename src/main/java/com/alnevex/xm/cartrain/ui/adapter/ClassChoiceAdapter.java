/*
 * Lists course options for a single choice, each row showing name and price, with a background
 * that marks the current pick. Each CourseModel carries two flags: isSelected is the pick being
 * made on screen, and isSaveSelected is the pick last confirmed. changeState moves the on-screen
 * pick, saveSelected confirms it, saveDataWhenDiss discards it by restoring the confirmed pick,
 * and getSelectedModel reads the confirmed one.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.driverschool.CourseModel;

import java.util.ArrayList;

public class ClassChoiceAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CourseModel> mListData;

    public ClassChoiceAdapter(Context context, ArrayList<CourseModel> listData) {
        mContext = context;
        this.mListData = listData;
    }

    /**
     * Copies every on-screen flag into the confirmed flag; mListData must be non-null here.
     */
    public void saveSelected(){
        for (CourseModel model : mListData) {
            model.isSaveSelected = model.isSelected;
        }
    }

    /**
     * Clears all picks and then marks pos, so at most one row is selected; pos must be in range
     * when the list is set. The redraw runs even when the list is null.
     */
    public void changeState(int pos){
        if(mListData != null){
            for (CourseModel courseModel : mListData) {
                courseModel.isSelected = false;
            }
            mListData.get(pos).isSelected = true;
        }
        notifyDataSetChanged();
    }


    /**
     * Returns the first course whose confirmed flag is set, or null if none was confirmed.
     */
    public CourseModel getSelectedModel(){
        for (CourseModel model : mListData) {
            if(model.isSaveSelected){
                return model;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        CourseModel model = mListData.get(position);
        ViewHolder holder;
        // A recycled row brings its holder in the tag, so findViewById runs only once per inflated
        // row.
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.class_choice_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.mTvName.setText(model.name);
        holder.tvPrice.setText(String.valueOf(model.price));
        holder.layoutContent.setBackgroundResource(model.isSelected ? R.drawable.choice_selected_bg : R.drawable.choice_un_selected_bg);

        return view;
    }


    /**
     * Undoes unconfirmed changes by copying each confirmed flag back into the on-screen flag.
     */
    public void saveDataWhenDiss(){
        for (CourseModel model : mListData) {
            model.isSelected = model.isSaveSelected;
        }
    }

    static class ViewHolder{
        ViewGroup layoutContent;
        TextView mTvName, tvPrice;

        public ViewHolder(View view) {
            layoutContent =  view.findViewById(R.id.layoutContent);
            mTvName = view.findViewById(R.id.tvName);
            tvPrice = view.findViewById(R.id.tvPrice);
        }
    }
}
