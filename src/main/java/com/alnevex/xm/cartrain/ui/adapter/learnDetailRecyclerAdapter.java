/*
 * Lists training records in a RecyclerView, followed by one footer row whose look follows a load
 * state. getItemCount is the data size plus one, and the last position is the footer, so data rows
 * fill positions 0 to size-1. Callers drive paging through setLoadState, which stores the state
 * and rebinds every row; reData and updateData change the list without notifying. getBetweenStr
 * formats a start–end range and drops the repeated date when both times fall on the same day.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.trainstat.QueryTrainStatModel;
import com.alnevex.xm.cartrain.ui.view.dataPickers.DateFormatUtils;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.util.List;

public class learnDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int TYPE_ITEM = 0;
    private int TYPE_FOOT = 1;
    /**
     * LOADING shows the text and the progress bar, COMPLETE and END show only the text, and START
     * hides the whole footer.
     */
    public final int LOADING = 1; // 正在加载
    public final int LOADING_COMPLETE = 2; // 加载完成
    public final int LOADING_END = 3; // 加载到底
    public final int LOADING_START = 4; // 准备加载
    /**
     * Starting in LOADING_START keeps the footer hidden until the first setLoadState call.
     */
    private int loadState = LOADING_START;
    private List<QueryTrainStatModel> mDatas;
    private Context mContext;

    public learnDetailRecyclerAdapter(List<QueryTrainStatModel> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the count is 1, so position 0 is the footer.
        if (position == getItemCount() - 1) {
            return TYPE_FOOT;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any view type other than TYPE_ITEM gets the footer layout.
        if (i == TYPE_ITEM) {
            ItemHolder itemHolder = new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_learndetail_list, viewGroup, false));
            return itemHolder;
        } else {
            FootHolder footHolder = new FootHolder(LayoutInflater.from(mContext).inflate(R.layout.item_foot, viewGroup, false));
            return footHolder;
        }
    }

    /**
     * Formats both times with strToYMD_HM and splits each on spaces. When both split into exactly
     * two parts and the first parts match, the end keeps only its second part. For example, "A
     * 09:00" and "A 10:30" give "A 09:00 — 10:30". Different first parts, or any other split, give
     * the full start, the dash and the full end.
     */
    public String getBetweenStr(String startTime, String endTime){
        String startStr = DateFormatUtils.strToYMD_HM(startTime);
        String endStr = DateFormatUtils.strToYMD_HM(endTime);
        String[] arrStart = startStr.split(" ");
        String[] arrEnd = endStr.split(" ");
        if(arrStart!=null && arrEnd!=null){
            if(arrStart.length == 2 && arrEnd.length ==2){
                if(arrStart[0].equals(arrEnd[0])){
                    return startStr + " — " +arrEnd[1];
                }else{
                    return startStr + " — " + endStr;
                }
            }else{
                return startStr + " — " + endStr;
            }
        }
        return startStr +" — " + endStr;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.tv_name.setText(StringUtils.isEmptyforNull(mDatas.get(position).ClassName));
            // TrainPeriod is shown with a minutes suffix added to it.
            itemHolder.tv_desc.setText(StringUtils.isEmptyforNull(mDatas.get(position).TrainPeriod + "分钟"));
            itemHolder.tv_time.setText(getBetweenStr(mDatas.get(position).StartTime,mDatas.get(position).EndTime));
            // When the layout gives tv_time marquee ellipsizing, the selected state is what lets
            // the long range text scroll.
            itemHolder.tv_time.setSelected(true);
        } else if (holder instanceof FootHolder) {
            FootHolder footHolder = (FootHolder) holder;
            // A loadState outside the four cases leaves the footer exactly as it was last bound.
            switch (loadState) {
                case LOADING:
                    footHolder.tv_foot.setText("正在加载数据");
                    footHolder.ll_foot.setVisibility(View.VISIBLE);
                    footHolder.tv_foot.setVisibility(View.VISIBLE);
                    footHolder.iv_foot.setVisibility(View.VISIBLE);
                    break;

                case LOADING_COMPLETE:
                    footHolder.tv_foot.setText("加载完成");
                    footHolder.ll_foot.setVisibility(View.VISIBLE);
                    footHolder.tv_foot.setVisibility(View.VISIBLE);
                    footHolder.iv_foot.setVisibility(View.GONE);
                    break;

                case LOADING_END:
                    footHolder.tv_foot.setText("无更多数据");
                    footHolder.ll_foot.setVisibility(View.VISIBLE);
                    footHolder.tv_foot.setVisibility(View.VISIBLE);
                    footHolder.iv_foot.setVisibility(View.GONE);
                    break;

                case LOADING_START:
                    footHolder.ll_foot.setVisibility(View.GONE);
                    footHolder.tv_foot.setVisibility(View.GONE);
                    footHolder.iv_foot.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;
        private TextView tv_name;
        private TextView tv_desc;
        private TextView tv_time;

        public ItemHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tv_time =(TextView) view.findViewById(R.id.tv_time) ;
        }
    }


    class FootHolder extends RecyclerView.ViewHolder {
        private ViewGroup ll_foot;
        private TextView tv_foot;
        private ProgressBar iv_foot;

        public FootHolder(View view) {
            super(view);
            ll_foot = (ViewGroup) view.findViewById(R.id.ll_foot);
            tv_foot = (TextView) view.findViewById(R.id.tv_foot);
            iv_foot = (ProgressBar) view.findViewById(R.id.iv_foot);
        }
    }


    /**
     * Clears the list object in place, which is the same list given to the constructor or to
     * updateData, so the caller's list is emptied as well.
     */
    public void reData() {
        mDatas.clear();
    }

    /**
     * Replaces the reference only; the rows are redrawn on the next setLoadState or notify call.
     */
    public void updateData(List<QueryTrainStatModel> datas) {
        mDatas = datas;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // notifyDataSetChanged rebinds every row, not only the footer.
        notifyDataSetChanged();
    }
    public int getLoadState() {
        return this.loadState;
    }
}
