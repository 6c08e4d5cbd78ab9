/*
 * Backs a list of menu functions: each FunCodeModel row shows an icon and a name, and rows can be
 * dragged to reorder or dismissed. Through SimpleItemTouchHelperCallback.ItemTouchHelperAdapter,
 * the touch helper callback calls onItemMove, onItemDissmiss, onItemSelect and onItemClear, and
 * the adapter edits mData and notifies the RecyclerView. Taps on a row or on its operate icon go
 * to OnMenuItemOnclikListener with the row's current position. setMenuOnClikListener has to be
 * called before rows are bound, and setmTouchHelper before drags are expected.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.callback.OnMenuItemOnclikListener;
import com.alnevex.xm.cartrain.callback.SimpleItemTouchHelperCallback;
import com.alnevex.xm.cartrain.comm.FunCodeModel;

import java.util.ArrayList;
import java.util.Collections;

public class MenuBottomRecycleViewAdapter extends RecyclerView.Adapter<MenuBottomRecycleViewAdapter.MybottomViewHolder> implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {

    /*---------------------------------变量-------------------------------------------*/
    //拖拽辅助
    ItemTouchHelper mTouchHelper;

    //定义监听器
    public OnMenuItemOnclikListener mOnClikListener;
    /**
     * Shared with the caller. setmData, addsmData and deletesmData change it without a notify
     * call, so the view catches up only on a later notify or rebind.
     */
    ArrayList<FunCodeModel> mData;
    Context context;
    LayoutInflater mInflater;

    /*---------------------------------构造函数-------------------------------------------*/

    public MenuBottomRecycleViewAdapter(ArrayList<FunCodeModel> mData, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = mData;
    }

    /**
     * 设置监听器
     */
    public void setMenuOnClikListener(OnMenuItemOnclikListener mOnClikListener) {
        this.mOnClikListener = mOnClikListener;
    }

    public void setmData(ArrayList<FunCodeModel> mData) {
        this.mData = mData;
    }

    public void addsmData(FunCodeModel cockModel) {
        this.mData.add(cockModel);
    }

    public void deletesmData(int position) {
        this.mData.remove(position);
    }

    /**
     * 设置拖拽辅助
     */
    public void setmTouchHelper(ItemTouchHelper mTouchHelper) {
        this.mTouchHelper = mTouchHelper;
    }

    @Override
    public MybottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_menu_unshow_view, parent, false);
        MybottomViewHolder holder = new MybottomViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MybottomViewHolder holder, final int position) {
        final FunCodeModel cockModel = mData.get(position);
        holder.ivIcon.setImageResource(cockModel.iconResId);
        holder.tvName.setText(cockModel.name);

        // Touch and click handlers are attached only when a listener was set before this bind;
        // rows bound earlier keep none.
        if (mOnClikListener != null) {
            //触摸即开始拖拽，不消费事件
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (mTouchHelper != null) {
                        // Any touch starts a drag. Returning false leaves the event unconsumed, so
                        // the click listener below still fires.
                        mTouchHelper.startDrag(holder);
                    }
                    return false;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition reports where the row sits now, which after a drag differs
                    // from the position captured at bind time.
                    mOnClikListener.OnItemClik(v, holder.getLayoutPosition());
                }
            });
            holder.operateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClikListener.OnOperateClick(v, holder.getLayoutPosition());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {

        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        // Moving one step at a time shifts every item in between. From 1 to 4 swaps (1,2), (2,3),
        // (3,4), so the dragged item lands at 4 and the items at 2 to 4 each move up by one,
        // matching notifyItemMoved.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++)
                Collections.swap(mData, i, i + 1);         //两个数据交换位置
        } else {
            for (int i = fromPosition; i > toPosition; i--)
                Collections.swap(mData, i, i - 1);
        }
        notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Removes the row at its current adapter position, then tells the RecyclerView that only
        // that row left.
        mData.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            // Enlarges the picked-up row by 10% as a drag cue; onItemClear restores scale 1.0 when
            // the row is released.
            holder.itemView.setScaleX(1.1f);
            holder.itemView.setScaleY(1.1f);
        }
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
        }
    }

    class MybottomViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;
        ImageView operateIcon;

        public MybottomViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            operateIcon = (ImageView) itemView.findViewById(R.id.operateIcon);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
