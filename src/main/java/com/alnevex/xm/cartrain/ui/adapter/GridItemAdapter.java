/*
 * Backs a grid of choice tags in single or multiple choice mode, fixed at construction by
 * multiChoose. Each model has a live isSelected flag, which changeState edits and getView draws,
 * and a committed isSaveSelected flag. saveSelected commits the live flags, while initSelected and
 * saveDataWhenDiss both restore live flags from the committed ones. The result getters
 * getSelectedTag, getLicenses, getSortType and getSchoolType read only committed flags, so
 * saveSelected must run after picks for them to count.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.adapter.model.GridItemModel;

import java.util.ArrayList;

public class GridItemAdapter extends BaseAdapter {

  private Context mContext;
  private ArrayList<GridItemModel> mListData;
  private boolean multiChoose;

  public GridItemAdapter(Context mContext, ArrayList<GridItemModel> mListData, boolean multiChoose) {
    this.mContext = mContext;
    this.mListData = mListData;
    this.multiChoose = multiChoose;


    if (mListData != null) {
      for (int i = 0; i < mListData.size(); i++) {
        GridItemModel model = mListData.get(i);
      }

    }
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
    // Only inflation is reused; the tag view is looked up by id on every call.
    GridItemModel model = (GridItemModel) getItem(position);
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_choice_tag, parent, false);
    }
    TextView tagNameTv = (TextView) convertView.findViewById(R.id.tag);

    tagNameTv.setText(model.showStrTag);
    // The background follows the live flag, so picks show before they are committed.
    tagNameTv.setBackgroundDrawable(model.isSelected ? mContext.getResources().getDrawable(R.drawable.grid_item_choice_press_bg) : mContext.getResources().getDrawable(R.drawable.grid_item_choice_default_bg));
    return convertView;
  }

  /**
   * In multi mode the tapped item toggles, so tapping index 2 twice leaves it unselected; in
   * single mode all are cleared and i is set, so tapping the same item again keeps it selected.
   */
  public void changeState(int i) {
    if (mListData != null) {
      if (multiChoose) {
        mListData.get(i).isSelected  = !mListData.get(i).isSelected;
      } else {
        //单选，要将其他的置为未选中
        for (GridItemModel model : mListData) {
          model.isSelected  = false;
        }
        mListData.get(i).isSelected  = true;
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Has the same effect as saveDataWhenDiss: live flags go back to their committed values.
   */
  public void initSelected() {
    for (GridItemModel model : mListData) {
      model.isSelected = model.isSaveSelected;
    }
  }
  public void saveDataWhenDiss() {
    for (GridItemModel model : mListData) {
      model.isSelected = model.isSaveSelected;
    }
  }

  public void saveSelected() {
    for (GridItemModel model : mListData) {
      model.isSaveSelected = model.isSelected ;
    }
  }

  /**
   * In multi mode joins the committed tags with commas, so committed A and C give "A,C"; in single
   * mode returns the first committed tag; with nothing committed the result is "". The comma is
   * added only once the buffer is non-empty, so an empty first tag gets no comma after it.
   */
  public String getSelectedTag() {
    StringBuffer sbTag = new StringBuffer();
    for (GridItemModel model : mListData) {
      if (multiChoose) {
        if (model.isSaveSelected) {
          if (TextUtils.isEmpty(sbTag.toString())) {
            sbTag.append(model.strTag);
          } else {
            sbTag.append(",");
            sbTag.append(model.strTag);
          }
        }
      } else {
        if (model.isSaveSelected) {
          sbTag.append(model.strTag);
          break;
        }
      }
    }
    return sbTag.toString();
  }

  /**
   * Collects every committed strTag in list order whatever the mode; the list is empty when
   * nothing is committed.
   */
  public ArrayList<String> getLicenses(){
    ArrayList<String> licenses = new ArrayList<>();
    for (GridItemModel model : mListData) {
      if (model.isSaveSelected) {
        licenses.add(model.strTag);
      }
    }
    return licenses;
  }

  /**
   * Type of the first committed item, or 0 when none is committed.
   */
  public int getSortType() {
    for (GridItemModel model : mListData) {
      if (model.isSaveSelected) {
        return model.type;
      }
    }
    return 0;
  }

  /**
   * Same lookup as getSortType but returns -1 when nothing is committed, so no choice differs from
   * a type of 0.
   */
  public int getSchoolType() {
    for (GridItemModel model : mListData) {
      if (model.isSaveSelected) {
        return model.type;
      }
    }
    return -1;
  }


}
