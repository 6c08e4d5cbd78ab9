/*
 * Shows a list of account orders followed by one footer row that reports paging progress.
 * getItemCount adds one slot to the data size, getItemViewType marks that last slot as the footer,
 * onCreateViewHolder inflates the item or footer layout by that type, and onBindViewHolder fills
 * order fields from mDatas or sets the footer's text and visibility from loadState. setLoadState
 * redraws every row through notifyDataSetChanged. reData and updateData change the data without
 * notifying, so their effect appears only after a later notify, such as the one in setLoadState.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.account.ResponseAccountItem;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.util.List;

public class AccountRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder to choose the
     * layout.
     */
    private int TYPE_ITEM = 0;
    private int TYPE_FOOT = 1;
    private Context mContext;
    private List<ResponseAccountItem> mDatas;
    /**
     * Holds one of the four LOADING constants below; the switch in onBindViewHolder has no
     * default, so any other value leaves a recycled footer showing whatever it was last bound
     * with.
     */
    private int loadState = 4;//默认为开始就结束(LOADING_START).

    /**
     * These are instance fields, not static, so callers need an adapter instance to read them.
     */
    public final int LOADING = 1; // 正在加载
    public final int LOADING_COMPLETE = 2; // 加载完成
    public final int LOADING_END = 3; // 加载到底
    public final int LOADING_START = 4; // 一开始为开始就为结束.

    public AccountRecyclerAdapter(List<ResponseAccountItem> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 orders getItemCount is 4, so position 3 is the footer and 0 to 2 are orders; with
        // an empty list position 0 is the footer alone.
        if (position == getItemCount() - 1) {
            //这是最后一个Item，设置为FooterView
            return TYPE_FOOT;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_account_list, parent, false));
        } else {
            return new FootHolder(LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item positions run from 0 to size-1 because the footer always takes the last slot, so
        // position can index mDatas directly.
        if (holder instanceof ItemHolder) {
            ItemHolder viewHolder = (ItemHolder) holder;
            viewHolder.tv_jx.setText(StringUtils.isEmptyforNull(mDatas.get(position).OrderName));//驾校名称
            viewHolder.tv_name.setText(StringUtils.isEmptyforNull(mDatas.get(position).OrderName));//驾校名称
            viewHolder.tv_dd.setText("订单号 " + StringUtils.isEmptyforNull(mDatas.get(position).OrderNo));//订单号
            viewHolder.tv_money.setText(StringUtils.isEmptyforNull(mDatas.get(position).OrderPay));//金额
            viewHolder.tv_time.setText(StringUtils.isEmptyforNull(mDatas.get(position).OrderTime));//订单时间

            viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (holder instanceof FootHolder) {
            switch (loadState) {
                case LOADING: // 正在加载
                    ((FootHolder) holder).tv_foot.setText("正在加载数据");
                    ((FootHolder) holder).tv_foot.setVisibility(View.VISIBLE);
                    ((FootHolder) holder).iv_foot.setVisibility(View.VISIBLE);
                    break;

                case LOADING_COMPLETE: // 加载完成
                    ((FootHolder) holder).tv_foot.setText("加载完成");
                    ((FootHolder) holder).tv_foot.setVisibility(View.VISIBLE);
                    ((FootHolder) holder).iv_foot.setVisibility(View.GONE);
                    break;

                case LOADING_END: // 加载到底
                    ((FootHolder) holder).tv_foot.setText("无更多数据");
                    ((FootHolder) holder).tv_foot.setVisibility(View.VISIBLE);
                    ((FootHolder) holder).iv_foot.setVisibility(View.GONE);
                    break;
                // Hides both the text and the progress bar, but the footer row itself is still
                // created and bound.
                case LOADING_START:
                    ((FootHolder) holder).tv_foot.setVisibility(View.GONE);
                    ((FootHolder) holder).iv_foot.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, present even when mDatas is empty.
        return mDatas.size() + 1;
    }


    /**
     * Clears the same list object the adapter was given, so the caller's list is emptied too; no
     * redraw is triggered here.
     */
    public void reData() {
        mDatas.clear();
    }

    /**
     * Only swaps the reference; the views are not refreshed until something calls
     * notifyDataSetChanged.
     */
    public void updateData(List<ResponseAccountItem> mDatas) {
        this.mDatas = mDatas;
    }


    /**
     * notifyDataSetChanged rebinds every row, not just the footer.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    public int getLoadState() {

        return loadState;
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_item;
        private ImageView iv_image;
        private TextView tv_jx, tv_dd, tv_name, tv_desc, tv_money, tv_time, tv_pay, tv_refund, tv_cancel;

        public ItemHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            tv_jx = (TextView) view.findViewById(R.id.tv_jx);
            tv_dd = (TextView) view.findViewById(R.id.tv_dd);
            // tv_name refers to the view with id tv_type.
            tv_name = (TextView) view.findViewById(R.id.tv_type);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tv_pay = (TextView) view.findViewById(R.id.tv_pay);
            tv_refund = (TextView) view.findViewById(R.id.tv_refund);
            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {

        private TextView tv_foot;
        /**
         * iv_foot holds the ProgressBar that is shown only in the LOADING state.
         */
        private ProgressBar iv_foot;

        public FootHolder(View view) {
            super(view);
            tv_foot = (TextView) view.findViewById(R.id.tv_foot);
            iv_foot = (ProgressBar) view.findViewById(R.id.iv_foot);
        }
    }
}
