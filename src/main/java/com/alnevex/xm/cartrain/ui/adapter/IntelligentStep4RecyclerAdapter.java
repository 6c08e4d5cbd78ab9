/*
 * Shows a list of driving schools and training grounds, one row per CorpInfoModel, and opens
 * CropDetailActivity for the tapped row. onCreateViewHolder inflates each row into an ItemHolder.
 * onBindViewHolder fills in the name, address line and logo and sets the click handler. updateData
 * swaps in a new list and redraws every row. The list reference is shared with the caller until
 * updateData replaces it.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.ui.CropDetailActivity;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 驾校/训练场列表，点击进入详情
 */
public class IntelligentStep4RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing rows; getItemCount reads its size directly, so it has to be non-null while the
     * adapter is attached.
     */
    private List<CorpInfoModel> mDatas;
    private Context mContext;


    public IntelligentStep4RecyclerAdapter(List<CorpInfoModel> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_intelligent4_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.tv_name.setText(StringUtils.isEmptyforNull(mDatas.get(position).corp_name));
        // The type code picks the label: 0 gives 驾校 and any other value gives 训练场, so orgname "A"
        // with type 1 reads "地址 A/训练场".
        itemHolder.tv_address.setText("地址 " + StringUtils.isEmptyforNull(mDatas.get(position).orgname) + "/" + (mDatas.get(position).type == 0 ? "驾校" : "训练场"));

        // Glide shows adminlogo while the row's logo loads.
        Glide.with(mContext).load(mDatas.get(position).logo).apply(new RequestOptions().placeholder(R.mipmap.adminlogo)).into(itemHolder.iv_image);

        itemHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CropDetailActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires CorpInfoModel to be Serializable, and the model is stored
                // under the key "mDatas".
                bundle.putSerializable("mDatas", (Serializable) mDatas.get(position));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 更新数据
     */
    public void updateData(List<CorpInfoModel> mDatas) {
        // The old list is emptied only when it is a different, non-empty object, so passing the
        // same list back keeps its rows. A caller still holding the old list will find it empty
        // afterwards.
        if (this.mDatas != null && this.mDatas != mDatas && this.mDatas.size() > 0) {
            this.mDatas.clear();
        }
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }


    class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private TextView tv_name;
        private TextView tv_address;
        private LinearLayout ll_item;

        public ItemHolder(View itemView) {
            super(itemView);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);

        }
    }
}
