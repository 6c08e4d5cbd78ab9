/*
 * Shows a list of news items, each with a formatted time, a title and a picture loaded by Glide. A
 * tap opens WebviewActivity with the item's HTML as "customHtml" when that is non-empty. Otherwise
 * it passes NewsUrl as "Url" when that is set, and otherwise does nothing. The row count equals
 * the list size, with no extra footer row. updateData swaps the list and refreshes in one call,
 * and setLoadState stores a state and refreshes.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.alnevex.xm.cartrain.http.model.main.NewsListModel;
import com.alnevex.xm.cartrain.ui.WebviewActivity;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.util.List;

@SuppressWarnings("AlibabaAvoidManualThreadCreation")
public class NewsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NewsListModel> mDatas;
    private Context mContext;
    private int TYPE_ITEM = 0, TYPE_FOOT = 1;
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;
    public final int LOADING_START = 4;
    private int loadState = LOADING_START;



    @Override
    public int getItemViewType(int position) {

          // Every position reports the same view type. onCreateViewHolder never reads the type, so
          // all rows are ItemHolders.
          return TYPE_FOOT;

    }


    public NewsRecyclerAdapter(List<NewsListModel> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //视图加载
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.mainhotpoint, parent, false));

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            ItemHolder itemHolder = (ItemHolder) holder;
            // NewsTime passes through StringUtils.getDateStrFromServer before display instead of
            // being shown raw.
            itemHolder.tv_desc.setText(StringUtils.getDateStrFromServer(mDatas.get(position).NewsTime));
            itemHolder.tv_title.setText(StringUtils.isEmptyforNull(mDatas.get(position).NewsTitle));
            itemHolder.tv_title.setText(StringUtils.isEmptyforNull(mDatas.get(position).NewsTitle));
        // Glide shows the placeholder while NewsPicUrl loads into the row's image view.
        Glide.with(mContext).load(mDatas.get(position).NewsPicUrl).apply(new RequestOptions().placeholder(R.mipmap.adminlogo)).into(itemHolder.iv_img);
            itemHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read at click time using the position captured when the row was
                    // bound.
                    NewsListModel itemData = mDatas.get(position);
                    // Inline HTML takes priority over the URL. For example, an item with both
                    // fields set opens its HTML and ignores NewsUrl.
                    if(!TextUtils.isEmpty(itemData.NewsHtml)){
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("customHtml", itemData.NewsHtml);
                        intent.putExtra("Adstitle", "资讯详情");
                        mContext.startActivity(intent);
                    }else if(!TextUtils.isEmpty(itemData.NewsUrl)){
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("Url", itemData.NewsUrl);
                        intent.putExtra("Adstitle", "资讯详情");
                        mContext.startActivity(intent);
                    }
                }
            });

    }


    @Override
    public int getItemCount() {
        // No footer row is added, so positions map one-to-one onto list indices.
        return mDatas.size();
    }


    public void reData() {
        // Clears the list in place with no notify call. The view keeps its old rows until the next
        // refresh.
        mDatas.clear();

    }

    public void updateData(List<NewsListModel> mDatas) {


        // Swaps the list reference and refreshes at once, so the new items appear without a
        // further call.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }


    public void setLoadState(int state) {
        // The state is stored and every row rebinds.
        loadState = state;

        notifyDataSetChanged();


    }

    public int getLoadState() {
        return loadState;
    }


    //普通布局
    class ItemHolder extends RecyclerView.ViewHolder {

        private TextView tv_desc;
        private TextView tv_title;
        private LinearLayout ll_item;
        private ImageView iv_img;
        /**
         * The holder finds its four views once, and rebinds reuse them.
         */
        public ItemHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tv_title = (TextView) view.findViewById(R.id.title);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);

        }
    }

}
