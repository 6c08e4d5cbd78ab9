/*
 * Adapts an array of text options to a list, one TextView row each. getView inflates
 * item_dialog_list only when no recycled view is offered. It keeps the TextView in a Holder stored
 * as the view's tag, so later binds reuse that lookup instead of searching the layout again.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;

/**
 * 文字选项列表的适配器
 */
public class ItemsSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private CharSequence[] items;
    private Context mContext;

    public ItemsSelectAdapter(Context context, CharSequence[] items) {
        this.mContext = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the array is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dialog_list, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // 重置样式
        holder.tv_item.setTextColor(mContext.getResources().getColor(R.color.black));
        // Gravity is set on every bind, like the color above it, because a recycled row keeps
        // whatever styling it last had.
        holder.tv_item.setGravity(Gravity.LEFT);
        // 刷新数据
        holder.tv_item.setText(items[position]);

        return convertView;
    }

    private class Holder {
        private TextView tv_item;

        public Holder(View itemView) {
            tv_item = (TextView) itemView.findViewById(R.id.tv_dialog_list_item);
        }
    }
}
