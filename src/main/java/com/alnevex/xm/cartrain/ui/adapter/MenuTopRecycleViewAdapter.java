/*
 * Backs a second menu list, built like the bottom one but with a different row layout and one
 * extra switch: flag decides whether every row's operate icon is shown. Rows are dragged and
 * dismissed through the ItemTouchHelperAdapter callbacks, which reorder or remove entries in mData
 * and notify the RecyclerView. Taps go to the OnMenuItemOnclikListener with the row's live
 * position. The click listener and the touch helper have to be set before rows are bound or
 * dragged for these to work.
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

public class MenuTopRecycleViewAdapter extends RecyclerView.Adapter<MenuTopRecycleViewAdapter.MyViewHolder> implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {

    /*------------------------------------------公共变量------------------------------------------*/
    //拖拽辅助
    ItemTouchHelper mTouchHelper;
    //定义监听器
    public OnMenuItemOnclikListener mOnClikListener;

    ArrayList<FunCodeModel> mData;
    Context context;
    LayoutInflater mInflater;
    /**
     * Boxed flag read on each bind and set through changeAllImg; it starts true, so operate icons
     * are visible by default.
     */
    Boolean flag = true;

    /*------------------------------------------构造函数------------------------------------------*/

    public MenuTopRecycleViewAdapter(ArrayList<FunCodeModel> mData, Context context) {
        this.mData = mData;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置拖拽辅助
     */
    public void setmTouchHelper(ItemTouchHelper mTouchHelper) {
        this.mTouchHelper = mTouchHelper;
    }

    public void setmData(ArrayList<FunCodeModel> mData) {

        // Swaps the list reference without a notify call, so rows already shown keep their old
        // data until something notifies.
        this.mData = mData;
    }

    public void addsmData(FunCodeModel cockModel) {

        this.mData.add(cockModel);
    }

    public void deletesmData(int position) {
        this.mData.remove(position);
    }

    /**
     * 设置监听器
     */
    public void setMenuOnClikListener(OnMenuItemOnclikListener mOnClikListener) {
        this.mOnClikListener = mOnClikListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_menu_show_view, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final FunCodeModel cockModel = mData.get(position);
        holder.ivIcon.setImageResource(cockModel.iconResId);
        holder.tvName.setText(cockModel.name);
        // Only rows bound after setMenuOnClikListener get touch and click handlers.
        if (mOnClikListener != null) {
            //触摸即开始拖拽，不消费事件
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (mTouchHelper != null) {
                        mTouchHelper.startDrag(holder);
                    }
                    // Not consuming the touch lets the same gesture reach the click listener,
                    // while the helper begins a drag at once.
                    return false;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        // Visibility is set on every bind, outside the listener check, so a recycled row never
        // keeps a stale icon state.
        holder.operateIcon.setVisibility(flag ? View.VISIBLE : View.GONE);


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Only stores the flag. Rows change when they are next bound, so the caller has to trigger a
     * rebind such as notifyDataSetChanged.
     */
    public void changeAllImg(Boolean flag) {
        this.flag = flag;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        ImageView operateIcon;
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            operateIcon = (ImageView) itemView.findViewById(R.id.operateIcon);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {

        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        // In the reverse direction, moving from 5 to 2 swaps (5,4), (4,3), (3,2). This carries the
        // dragged item to 2 and shifts the items at 2 to 4 down by one.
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
        // The adapter position is read before removal, so the same index is used to remove the
        // data and to notify the view, keeping the two in step.
        int position = holder.getAdapterPosition();
        mData.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            // The row grows by a tenth while it is held; onItemClear puts it back to 1.0.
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
}
