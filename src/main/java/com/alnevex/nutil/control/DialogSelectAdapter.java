/*
 * List adapter for a selection dialog. Items are added as strings; refash attaches the adapter and
 * a click listener to the given ListView. A click closes the dialog and then reports the chosen
 * position and item.
 */
package com.alnevex.nutil.control;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alnevex.nutil.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择框列表：点击一项后关闭选择框并回调
 */
public class DialogSelectAdapter extends ArrayAdapter<String> {

    public interface OnListViewSelectListener<T> {
        void onSelect(int position, T item);
    }

    private final ListView mListView;
    private final AlertDialog mDialog;
    private OnListViewSelectListener<String> mListener;

    public DialogSelectAdapter(ListView listView, BaseActivity activity, AlertDialog dialog) {
        // Starts from its own empty list and the platform one-line item layout; the activity is
        // used only as the context.
        super(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView = listView;
        mDialog = dialog;
    }

    public void addDataList(List<String> list) {
        if (list != null) {
            addAll(list);
        }
    }

    public void setOnListViewSelectListener(OnListViewSelectListener<String> listener) {
        mListener = listener;
    }

    /**
     * Until this runs, the ListView gets no adapter or click handling from this class.
     */
    public void refash() {
        mListView.setAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, even when no listener is set.
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onSelect(position, getItem(position));
                }
            }
        });
        notifyDataSetChanged();
    }
}
