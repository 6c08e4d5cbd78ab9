/*
 * Binds drive-type labels into text views, drawing a selected item as white text on a filled
 * background and an unselected one as black text on an outlined background. getView reuses rows
 * through a Holder kept in the view tag and hands drawing to bindContent. resetAllStatus clears
 * every selection flag but does not redraw, so the cleared state shows only after the list
 * refreshes.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.adapter.model.DriveTypeModel;

import java.util.ArrayList;

public class DriveTypeAdapter extends BaseAdapter {

  private Context mContext;
  private ArrayList<DriveTypeModel> mListData;

  public DriveTypeAdapter(Context context, ArrayList<DriveTypeModel> listData) {
    this.mListData = listData;
    this.mContext = context;
  }

  @Override
  public int getCount() {
    if (mListData != null) {
      return mListData.size();
    }
    return 0;
  }

  public void resetAllStatus() {
    // A null list makes the reset a no-op instead of throwing.
    if (mListData == null) {
      return;
    }
    for (DriveTypeModel item : mListData) {
      item.isSelected = false;
    }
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
    DriveTypeModel model = mListData.get(position);
    Holder holder;
    // A Holder is created and tagged only when a row is first inflated, so lookups by id happen
    // once per row view.
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drive_type, parent, false);
      holder = new Holder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    bindContent(holder, model);
    return convertView;
  }

  /**
   * Text, colour and background are all set on each bind so a reused row never keeps the previous
   * item's look.
   */
  private void bindContent(Holder holder, DriveTypeModel model) {
    holder.tvContent.setText(model.str);
    holder.tvContent.setTextColor(model.isSelected ? Color.WHITE : Color.BLACK);
    holder.tvContent.setBackgroundResource(model.isSelected ? R.drawable.rectangle_17px_3a5ce7_bg
        : R.drawable.rectangle_17px_line_949dad_null_bg);
  }

  static class Holder {
    public TextView tvContent;

    public Holder(View view) {
      tvContent = (TextView) view.findViewById(R.id.tvContent);
    }
  }

}
