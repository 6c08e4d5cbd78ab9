/*
 * Shows a list of service entries from VipiconHomeModelVo, each with a title, detail text and a
 * background picked from its icon type code. A tap checks the login state held by GroupVarManager.
 * With no user, it sends the person to LoginActivity. Otherwise it opens LearnTimesActivity for
 * the entry named 学时查询, or MainMoreH5Activity with the entry's service id. updateData replaces the
 * list and redraws; reData empties the list in place.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.http.model.main.VipiconHomeModelVo;
import com.alnevex.xm.cartrain.ui.LearnTimesActivity;
import com.alnevex.xm.cartrain.ui.LoginActivity;
import com.alnevex.xm.cartrain.ui.MainMoreH5Activity;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.util.List;

public class MoreRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read directly by getItemCount and by the click handlers, so it has to be non-null.
     */
    private List<VipiconHomeModelVo> mDatas;
    private Context mContext;


    public MoreRecyclerAdapter(List<VipiconHomeModelVo> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.mainmore, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.tv_title.setText(StringUtils.isEmptyforNull(mDatas.get(position).getSvrName()));
        itemHolder.tv_desc.setText(StringUtils.isEmptyforNull(mDatas.get(position).getSvrDetail()));
        // The code is compared as text. "1" to "16" each map to their own drawable, so "7" gives
        // moreback7, and any other code falls back to remote_btn_bg, the same as "1".
        if (mDatas.get(position).getIconType().equals("1")) {
            // Context.getDrawable(int) needs API level 21 or later.
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.remote_btn_bg));
        } else if (mDatas.get(position).getIconType().equals("2")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.learn_time_btn_bg));
        } else if (mDatas.get(position).getIconType().equals("3")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.ic_mainquestion));
        } else if (mDatas.get(position).getIconType().equals("4")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.ic_question_bank));
        } else if (mDatas.get(position).getIconType().equals("5")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback5));
        } else if (mDatas.get(position).getIconType().equals("6")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback6));
        } else if (mDatas.get(position).getIconType().equals("7")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback7));
        } else if (mDatas.get(position).getIconType().equals("8")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback8));
        } else if (mDatas.get(position).getIconType().equals("9")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback9));
        } else if (mDatas.get(position).getIconType().equals("10")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback10));
        } else if (mDatas.get(position).getIconType().equals("11")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback11));
        } else if (mDatas.get(position).getIconType().equals("12")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback12));
        } else if (mDatas.get(position).getIconType().equals("13")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback13));
        } else if (mDatas.get(position).getIconType().equals("14")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback14));
        } else if (mDatas.get(position).getIconType().equals("15")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback15));
        } else if (mDatas.get(position).getIconType().equals("16")) {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.moreback16));
        } else {
            itemHolder.layout_item.setBackground(mContext.getDrawable(R.mipmap.remote_btn_bg));
        }

        itemHolder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null loginuser means nobody is signed in. A short toast asks the user to log
                // in, and the login screen opens instead of the entry.
                if (GroupVarManager.getIntance().loginuser == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // Matching is by display name, so only an entry named exactly 学时查询 goes to the
                    // native learning-time screen; every other entry opens the H5 screen.
                    if (mDatas.get(position).getSvrName().equals("学时查询")) {
                        mContext.startActivity(new Intent(mContext, LearnTimesActivity.class));
                    } else {
                        Intent intent = new Intent(mContext, MainMoreH5Activity.class);
                        // The service id travels under the key "getSvrID".
                        intent.putExtra("getSvrID", mDatas.get(position).getSvrID());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void reData() {
        // Clears the current list object in place, which is also the caller's list if the caller
        // passed it in; no notify call is made here.
        mDatas.clear();
    }

    /**
     * 更新数据
     */
    public void updateData(List<VipiconHomeModelVo> mDatas) {
        // Unlike the school list adapter, this keeps the previous list intact and only replaces
        // the reference.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }


    /**
     * Row views are found once per inflated row; onBindViewHolder casts the generic holder back to
     * this type.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout_item;
        private TextView tv_title;
        private TextView tv_desc;

        public ItemHolder(View itemView) {
            super(itemView);
            layout_item = (RelativeLayout) itemView.findViewById(R.id.layout_item);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
