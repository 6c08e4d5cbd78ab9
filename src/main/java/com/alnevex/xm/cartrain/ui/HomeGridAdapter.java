/*
 * Feeds a home grid with at most eight cells: up to seven entries from the function list, followed
 * by a "more" cell that is built anew on each request. getCount caps the number of cells, getItem
 * maps the last position to buildMoreModel, and getView draws each cell's icon, name and label
 * from the model. setmListData only replaces the held list reference.
 */
package com.alnevex.xm.cartrain.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.comm.FunCodeModel;

import java.util.ArrayList;

/**
 * Gridview item的adapter
 */
public class HomeGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FunCodeModel> mListData;

    /**
     * @param context  上下文
     * @param listData 功能数据
     * @Description 构造函数
     * */
    public HomeGridAdapter(Context context, ArrayList<FunCodeModel> listData) {
        mContext = context;
        mListData = listData;
    }

    public void setmListData(ArrayList<FunCodeModel> mListData) {
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        // With 5 entries this gives 6 cells (5 plus "more"); with 10 entries it gives 8 (the first
        // 7 plus "more"). A null list gives a single "more" cell.
        if (mListData != null) {
            if (mListData.size() <= 7) {
                return mListData.size() + 1;
            } else {
                //超过7个时只显示前7个，最后一个为更多
                return 8;
            }
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        if (mListData == null) {
            return buildMoreModel();
        }

        //条目的最后一个数据为更多
        if (position == getCount() - 1) {
            return buildMoreModel();
        }
        return mListData.get(position);
    }

    /**
     * 构建更多数据
     */
    public FunCodeModel buildMoreModel() {
        FunCodeModel model = new FunCodeModel();
        model.name = "更多";
        model.iconResId = R.mipmap.more_grid_icon;
        // Type 11 marks the built cell; its label type keeps the model's default value.
        model.type = 11;
        return model;
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so cells cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FunCodeModel model = (FunCodeModel) getItem(position);
        // A recycled convertView is reused as it is, and only a null one is inflated from
        // home_grid_item.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_grid_item, parent, false);
        }
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
        ImageView ivLabel = (ImageView) convertView.findViewById(R.id.ivLabel);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        //设置是否显示标签
        ivLabel.setVisibility(model.lableType == 0 ? View.INVISIBLE : View.VISIBLE);
        tvName.setText(model.name);
        //设置如果有指定的本地图标资源 则立马设置
        if (model.iconResId != -1) {
            ivIcon.setImageResource(model.iconResId);
        }

        //设置标签图标
        if (model.lableType == 1) {
            ivLabel.setImageResource(R.mipmap.look_label_icon);
            ivLabel.setBackgroundResource(R.drawable.look_label_bg);
        } else if (model.lableType == 2) {
            ivLabel.setImageResource(R.mipmap.hot_label_icon);
            ivLabel.setBackgroundResource(R.drawable.hot_label_bg);
        }
        return convertView;
    }
}
