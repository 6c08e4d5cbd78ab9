/*
 * Shows a message list with one extra footer row after the last message, whose text and progress
 * bar follow a load state. Each message row shows the content and the part of PushTime before the
 * first "T". Its background is light grey while Status is 0 and white otherwise. A tap opens
 * MsgDetailActivity with the message model, then sets Status to 1 and redraws the list.
 * setLoadState stores the footer state and triggers a full refresh. updateData and reData change
 * the data but leave refreshing to a later call.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.msg.MsgModel;
import com.alnevex.xm.cartrain.ui.MsgDetailActivity;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("AlibabaAvoidManualThreadCreation")
public class MsgListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor and updateData keep the caller's list object itself, so reData's clear also
     * empties that same list for its owner.
     */
    private List<MsgModel> mDatas;
    private Context mContext;
    /**
     * The footer always occupies the last position, one past the final message.
     */
    private int TYPE_ITEM = 0, TYPE_FOOT = 1;
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;
    public final int LOADING_START = 4;
    /**
     * Starts at LOADING_START, which hides both footer views. The footer row exists from the first
     * layout but stays blank until setLoadState picks another state.
     */
    private int loadState = LOADING_START;



    @Override
    public int getItemViewType(int position) {
        // getItemCount is mDatas.size() + 1, so the last index equals mDatas.size(). With 3
        // messages, positions 0 to 2 are items and 3 is the footer. With an empty list, position 0
        // is the footer.
        if (position == getItemCount() - 1) {
            //最后一个item设置为footerView
            return TYPE_FOOT;
        } else {
            return TYPE_ITEM;
        }
    }


    public MsgListRecyclerAdapter(List<MsgModel> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //视图加载
        if (viewType == TYPE_ITEM) {
            // Message rows and the footer are inflated from separate layouts, and each gets its
            // own holder class.
            return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_msg, parent, false));
        } else {
            return new FootHolder(LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false));

        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // An ItemHolder is only bound at positions below mDatas.size(), so this get stays in
            // range.
            itemHolder.textview.setText(StringUtils.isEmptyforNull(mDatas.get(position).MsgContent));

            // split("T")[0] keeps the text before the first T, so a timestamp written as date T
            // time shows only its date part. PushTime is dereferenced before isEmptyforNull sees
            // it.
            itemHolder.texttime.setText(StringUtils.isEmptyforNull(mDatas.get(position).PushTime.split("T")[0]));
            // A Status of 0 gives the grey background. Once a click sets Status to 1, the next
            // rebind paints the row white.
            if (mDatas.get(position).Status != 0) {
                itemHolder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                itemHolder.ll_item.setBackgroundColor(Color.parseColor("#F9F9F9"));
            }

            // The listener captures the position from this bind. The full refresh after each click
            // rebinds every row, so each row gets a fresh listener with its current position.
            itemHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, MsgDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast needs MsgModel to implement Serializable, otherwise the click
                    // throws ClassCastException.
                    bundle.putSerializable("mDatas", (Serializable) mDatas.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                    // Status is changed after the detail screen got the message as it was (unread,
                    // so it reports it read) and before the full refresh, so the rebind already
                    // sees the new value.
                    mDatas.get(position).Status = 1;
                    // The full refresh rebinds every visible row, including the footer, so the
                    // clicked row's new background appears.
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof FootHolder) {
            // Each known state sets the footer text and the progress bar's visibility. Any other
            // value leaves the views as they were from an earlier bind.
            switch (loadState) {
                // While loading, both the text and the progress bar are shown.
                case LOADING: // 正在加载
                    ((FootHolder) holder).tv_foot.setText("正在加载数据");
                    ((FootHolder) holder).tv_foot.setVisibility(View.VISIBLE);
                    ((FootHolder) holder).iv_foot.setVisibility(View.VISIBLE);
                    break;

                // Once a page has loaded, only the text is shown.
                case LOADING_COMPLETE: // 加载完成
                    ((FootHolder) holder).tv_foot.setText("加载完成");
                    ((FootHolder) holder).tv_foot.setVisibility(View.VISIBLE);
                    ((FootHolder) holder).iv_foot.setVisibility(View.GONE);
                    break;

                // When no more data exists, the text stays and the progress bar hides.
                case LOADING_END: // 加载到底
                    ((FootHolder) holder).tv_foot.setText("无更多数据");
                    ((FootHolder) holder).tv_foot.setVisibility(View.VISIBLE);
                    ((FootHolder) holder).iv_foot.setVisibility(View.GONE);

                    break;

                // Before the first load, both views are hidden, so the footer takes a row but
                // draws nothing.
                case LOADING_START: //第一次加载
                    ((FootHolder) holder).tv_foot.setVisibility(View.GONE);
                    ((FootHolder) holder).iv_foot.setVisibility(View.GONE);

                    break;
            }

        }

    }


    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }


    /**
     * Clears the list in place with no notify call. The RecyclerView keeps its old row count until
     * a later refresh, for example one from setLoadState.
     */
    public void reData() {
        mDatas.clear();

    }

    /**
     * Swaps only the list reference. The new rows appear only after something calls a notify
     * method.
     */
    public void updateData(List<MsgModel> mDatas) {


        this.mDatas = mDatas;

    }


    /**
     * The state is stored before the full refresh so the footer rebind reads the new value.
     */
    public void setLoadState(int state) {
        loadState = state;

        notifyDataSetChanged();


    }

    public int getLoadState() {
        return loadState;
    }


    //普通布局
    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView textview;
        private TextView texttime;
        private LinearLayout ll_item;

        /**
         * Views are looked up once per inflated row, and every rebind of the row reuses them.
         */
        public ItemHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            textview = (TextView) view.findViewById(R.id.textview);
            texttime = (TextView) view.findViewById(R.id.texttime);

        }
    }


    //脚布局
    class FootHolder extends RecyclerView.ViewHolder {


        private TextView tv_foot;
        private ProgressBar iv_foot;


        /**
         * The footer's text and progress bar are looked up once when the footer view is inflated.
         */
        public FootHolder(View view) {
            super(view);

            tv_foot = (TextView) view.findViewById(R.id.tv_foot);
            iv_foot = (ProgressBar) view.findViewById(R.id.iv_foot);

        }
    }


}
