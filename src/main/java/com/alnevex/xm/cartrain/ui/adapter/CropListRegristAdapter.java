/*
 * Backs a single-choice list of registration entries, drawing each row's name on a selected or
 * unselected background. Each model carries two flags: isSelected is the live choice that
 * changeState sets and getView draws, and isSaveSelected is a committed copy. saveSelected commits
 * the live choice, saveDataWhenDiss rolls it back to the last commit, and getSelectedModel reads
 * only the committed flag. A pick made without a following saveSelected therefore shows on screen
 * but is not returned by getSelectedModel.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.register.CropRegristModel;

import java.util.ArrayList;

public class CropListRegristAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CropRegristModel> mListData;

    public CropListRegristAdapter(Context mContext, ArrayList<CropRegristModel> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

    /**
     * Replaces the list reference only and does not redraw; later calls on the adapter work on the
     * new list.
     */
    public void setmListData(ArrayList<CropRegristModel> mListData) {
        this.mListData = mListData;
    }

    /**
     * Copies every live flag into the committed flag, so this must run before getSelectedModel can
     * report the current pick.
     */
    public void saveSelected(){
        for (CropRegristModel model:mListData){
            model.isSaveSelected = model.isSelected;
        }
    }

    /**
     * Restores every live flag from its committed value, undoing picks made since the last
     * saveSelected; views change only on the next redraw.
     */
    public void saveDataWhenDiss(){
        for (CropRegristModel model:mListData){
            model.isSelected=model.isSaveSelected;
        }
    }
    /**
     * Returns the first model whose committed flag is set, or null when none is, for example
     * before any saveSelected.
     */
    public CropRegristModel getSelectedModel(){
        for (CropRegristModel model:mListData){
            if (model.isSaveSelected){
                return model;
            }
        }
        return null;
    }

    /**
     * Clearing all live flags before setting index i keeps at most one row selected; i must be a
     * valid index or get throws.
     */
    public void changeState(int i){
        if(mListData!=null){
            //单选，要将其他的置为未选中
            for (CropRegristModel model : mListData) {
                model.isSelected  = false;
            }
            mListData.get(i).isSelected  = true;
        }
        // Runs even when the list is null, so the list always redraws after a tap.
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CropRegristModel model = mListData.get(position);
        ViewHolder holder = null;
        // Inflates and stores a ViewHolder in the tag only for a new row, so findViewById runs
        // once per row view and reused rows read the holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.crop_list_regrist_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The background follows the live flag, so an unsaved pick is already drawn as selected.
        holder.layoutContent.setBackgroundResource(model.isSelected ? R.drawable.choice_selected_bg : R.drawable.choice_un_selected_bg);
        holder.mTvName.setText(model.Corp_Name);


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
     * Checks live flags, so it is true right after changeState even if nothing has been committed.
     */
    public boolean isSelected() {

        for (CropRegristModel model:mListData){
            if (model.isSelected){
                return true;
            }
        }
        return false;
    }
}
