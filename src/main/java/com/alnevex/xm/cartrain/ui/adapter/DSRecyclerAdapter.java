/*
 * Shows corporation entries in a RecyclerView with one extra footer row after the data that
 * reports loading progress. getItemCount adds one to the list size and getItemViewType marks the
 * last position as the footer, so the footer exists even when the list is empty. onBindViewHolder
 * fills data rows from mDatas, opens CropDetailActivity with the tapped model, and draws the
 * footer from loadState. setLoadState changes the footer and refreshes every row, while updateData
 * and reData change the list without refreshing.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.ui.CropDetailActivity;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class DSRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<CorpInfoModel> mDatas;

    /**
     * View type codes; the footer type is chosen by position alone, never by the data.
     */
    private int TYPE_ITEM = 0, TYPE_FOOT = 1;
    /**
     * Starts at LOADING_START, which hides both the footer text and its progress bar.
     */
    private int loadState = 4;
    /**
     * The four footer states handled in onBindViewHolder; any other value leaves the footer views
     * as they were last drawn.
     */
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;
    public final int LOADING_START = 4;

    public DSRecyclerAdapter(List<CorpInfoModel> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 entries getItemCount is 4, so position 3 is
        // TYPE_FOOT and positions 0 to 2 are TYPE_ITEM.
        if (position == getItemCount() - 1) {
            return TYPE_FOOT;
        } else {
            return TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item rows and the footer use separate layouts and holder classes, which onBindViewHolder
        // tells apart with instanceof.
        if (viewType == TYPE_ITEM) {
            return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_dsch_list, parent, false));
        } else {
            return new FootHolder(LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder viewHolder = (ItemHolder) holder;
            viewHolder.tv_name.setText(StringUtils.isEmptyforNull(mDatas.get(position).corp_name));
            viewHolder.tv_phone.setText("电话 " + StringUtils.isEmptyforNull(mDatas.get(position).contact_phone));
            viewHolder.tv_address.setText("地址 " + StringUtils.isEmptyforNull(mDatas.get(position).polygon_address));
            // Distances above 100 are capped in the label, so 150 shows "≥100km"; a value of
            // exactly 100 takes the else branch and prints its own value followed by km.
            if (mDatas.get(position).distance > 100) {
                viewHolder.tv_juli.setText("≥100km");
            } else {
                viewHolder.tv_juli.setText(StringUtils.isEmptyforNull(mDatas.get(position).distance + "") + "km");
            }
            // Glide shows the placeholder logo until the entry's logo loads.
            Glide.with(mContext).load(mDatas.get(position).logo).apply(new RequestOptions().placeholder(R.mipmap.adminlogo)).into(viewHolder.iv_image);
            // The listener reads mDatas at click time using the position captured at bind, so it
            // passes whatever model sits at that index when tapped.
            viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CropDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast throws ClassCastException at click time unless CorpInfoModel is
                    // Serializable; the model travels under key "mDatas".
                    bundle.putSerializable("mDatas", (Serializable) mDatas.get(position));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof FootHolder) {
            // Only the footer text and progress bar visibility change between states; LOADING is
            // the only state that shows the progress bar.
            switch (loadState) {
                case LOADING://正在加载
                    FootHolder footHolder = (FootHolder) holder;
                    footHolder.tv_foot.setText("正在加载数据");
                    footHolder.tv_foot.setVisibility(View.VISIBLE);
                    footHolder.iv_foot.setVisibility(View.VISIBLE);
                    break;
                case LOADING_COMPLETE://加载完成
                    FootHolder footHolder2 = (FootHolder) holder;
                    footHolder2.tv_foot.setText("加载完成");
                    footHolder2.tv_foot.setVisibility(View.VISIBLE);
                    footHolder2.iv_foot.setVisibility(View.GONE);
                    break;
                case LOADING_END://加载到底
                    FootHolder footHolder3 = (FootHolder) holder;
                    footHolder3.tv_foot.setText("无更多数据");
                    footHolder3.tv_foot.setVisibility(View.VISIBLE);
                    footHolder3.iv_foot.setVisibility(View.GONE);
                    break;
                case LOADING_START://刚开始来
                    FootHolder footHolder4 = (FootHolder) holder;
                    footHolder4.tv_foot.setVisibility(View.GONE);
                    footHolder4.iv_foot.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the footer row.
        return mDatas.size() + 1;
    }

    /**
     * Clears the same list object the adapter was given, so any other holder of that reference
     * sees it emptied too; nothing is redrawn here.
     */
    public void reData() {
        mDatas.clear();

    }

    /**
     * Swaps the list reference without notifying, so new entries appear on the next refresh, for
     * example from setLoadState.
     */
    public void updateData(List<CorpInfoModel> datas) {
        this.mDatas = datas;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_address;
        private TextView tv_juli;
        private LinearLayout ll_item;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_juli = itemView.findViewById(R.id.tv_juli);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        private TextView tv_foot;
        private ProgressBar iv_foot;

        public FootHolder(@NonNull View itemView) {
            super(itemView);
            tv_foot = itemView.findViewById(R.id.tv_foot);
            iv_foot = itemView.findViewById(R.id.iv_foot);
        }
    }

    /**
     * Each state change rebinds every row, not just the footer.
     */
    public void setLoadState(int state) {
        this.loadState = state;
        notifyDataSetChanged();
    }

    public int getLoadState() {
        return loadState;
    }

}
