/*
 * Feeds a ListView or GridView with one row per RemoteModel. Each row shows the model's title next
 * to a fixed icon. Rows reuse recycled views through a Holder kept in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.utils.RemoteModel;

import java.util.ArrayList;
import java.util.List;

public class RemoteItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<RemoteModel> mListRemteModel;

    private ArrayList<RemoteModel> mListData;

    public RemoteItemAdapter(Context mContext, ArrayList<RemoteModel> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are never asked for a position.
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemoteModel mm = mListData.get(position);
        Holder holder;
        // A row is inflated only when no recycled view is offered. Its Holder is stored as the tag
        // so later reuses skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.payitemview, parent,
                    false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries the Holder set when it was inflated, so this cast
            // matches.
            holder = (Holder) convertView.getTag();
        }

        bindContent(holder, mm);
        return convertView;
    }

    private void bindContent(Holder holder, RemoteModel mm) {
        holder.tvTitle.setText(mm.title);
        // The icon is the same resource for every row, and only the title comes from the model.
        holder.icon.setImageResource(R.mipmap.qushicar);
    }

    static class Holder {
        public ImageView icon;
        public TextView tvTitle;

        public Holder(View rootView) {
            icon = (ImageView) rootView.findViewById(R.id.image);
            tvTitle = (TextView) rootView.findViewById(R.id.textview);
        }
    }
}
