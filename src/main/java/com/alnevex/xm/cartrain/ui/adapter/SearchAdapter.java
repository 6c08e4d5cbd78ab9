/*
 * Turns a search response into one flat list of rows in up to three sections: functions, news
 * (TopsList) and sites (CorpList). Each section starts with a header row of type 5, 6 or 7,
 * followed by its item rows of type 1, 2 or 3. Function rows come from a 9-character flag string
 * in the response, matched by index to a list of FunCode read from the JsonFunList.json file.
 * buildItems fills mListItems from the constructor and from setData. getItemViewType reads each
 * row's stored type, and onCreateViewHolder maps 1 to 3 to item holders and anything else to the
 * header holder.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.xm.cartrain.http.model.main.TopsListModel;
import com.alnevex.xm.cartrain.http.model.search.FunCode;
import com.alnevex.xm.cartrain.http.model.search.ResponseSearch;
import com.alnevex.xm.cartrain.http.model.search.SearchItem;
import com.alnevex.xm.cartrain.ui.CropDetailActivity;
import com.alnevex.xm.cartrain.ui.WebviewActivity;
import com.alnevex.xm.cartrain.utils.ClickUtils;
import com.alnevex.xm.cartrain.utils.FileUtil;
import com.alnevex.xm.cartrain.utils.ForWardUtils;
import com.alnevex.xm.cartrain.utils.ImageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These three values are the types buildItems gives item rows. The header types 5, 6 and 7
     * have no constant and fall into the default holder.
     */
    public static final int TYPE_FUNC_ITEM = 1;//需打开Json文件Bean
    public static final int TYPE_TopsList_ITEM = 2;
    public static final int TYPE_CorpList_ITEM= 3;

    /**
     * Set to null when loading or parsing the JSON fails. Function rows then show a fixed message
     * instead of a name and icon.
     */
    private List<FunCode> funCodes = null;

    private Context mcontext;
    private LayoutInflater mLayoutInflater;

    /**
     * When this is null, buildItems leaves the row list empty.
     */
    private ResponseSearch datas = null;
    /**
     * Holds headers and items in display order and is rebuilt in place by buildItems.
     */
    private ArrayList<SearchItem> mListItems = new ArrayList<SearchItem>();

    public SearchAdapter(Context context, ResponseSearch info){
        mLayoutInflater = LayoutInflater.from(context);
        datas = info;
        mcontext = context;

        // Any exception while reading or parsing is caught here, so construction still completes
        // and only the function rows lose their models.
        try {
            String filepath = "JsonFunList.json";
            // The file is looked up by name through FileUtil.getJson with this context.
            String jsonStr = FileUtil.getJson(filepath,context);
            Log.d("SearchAdapter", "jsonfile:"+jsonStr);
            Gson gson = new Gson();
            funCodes = gson.fromJson(jsonStr,new TypeToken<List<FunCode>>(){}.getType());
        }catch (Exception e){
            funCodes = null;
        }
        // Rows are built only after funCodes is set, so function items can take their models from
        // it.
        buildItems();
    }

    public void setData(ResponseSearch data) {
        // The new response replaces the old one, the rows are rebuilt, and every row redraws.
        this.datas = data;

        mListItems.clear();
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder ;
        // Headers 5, 6 and 7, and any other unknown type, use the default header holder.
        switch (viewType) {
            case TYPE_FUNC_ITEM:
                viewHolder = new TypeOneViewHolder(mLayoutInflater.inflate(R.layout.recycler_item_search_two, parent, false));
                break;
            case TYPE_TopsList_ITEM:
                viewHolder = new TypeTwoViewHolder(mLayoutInflater.inflate(R.layout.recycler_item_search_three, parent, false));
                break;
            case TYPE_CorpList_ITEM:
                viewHolder = new TypeThreeViewHolder(mLayoutInflater.inflate(R.layout.recycler_item_search_four, parent, false));
                break;
            default:
                viewHolder = new TypeZooViewHolder(mLayoutInflater.inflate(R.layout.recycler_item_search_one, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the row's own SearchItem, so the holder created for this position
        // matches the cast below.
        int type = getItemViewType(position);
        final SearchItem searchItem = mListItems.get(position);
        switch (type) {
            case TYPE_FUNC_ITEM:
                // With no function list, each function row shows a fixed message and gets no image
                // or click listener.
                if (null == funCodes) {
                    ((TypeOneViewHolder) holder).textview.setText("初始化异常");
                } else {
                    TypeOneViewHolder holder1 = (TypeOneViewHolder) holder;
                    holder1.textview.setText(searchItem.funCodeModel.name);
                    // The logo field names an image that ImageUtils reads from the app's assets.
                    holder1.imageview.setImageBitmap(ImageUtils.getImageFromAssetsFile(mcontext, searchItem.funCodeModel.logo));
                    holder1.ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A second tap that comes too soon after the first is ignored, so the
                            // screen opens only once.
                            boolean bfast = ClickUtils.isFastDoubleClick(view);
                            if(bfast) {
                                return;
                            }
                            // mcontext is cast to BaseActivity, so the adapter must be built with
                            // an activity of that type.
                            ForWardUtils.handleGridForward(searchItem.funCodeModel.type, (BaseActivity) mcontext);

                        }
                    });
                }
                break;
            case TYPE_TopsList_ITEM:
                TypeTwoViewHolder holder2 = (TypeTwoViewHolder) holder;
                // A news row shows its title. A tap opens the web view with the item's URL and
                // uses the title as the page title.
                holder2.textview.setText(searchItem.TopsList.NewsTitle);
                holder2.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mcontext, WebviewActivity.class);
                        i.putExtra("Url", searchItem.TopsList.NewsUrl);
                        i.putExtra("Adstitle", searchItem.TopsList.NewsTitle);
                        mcontext.startActivity(i);
                    }
                });
                break;
            case TYPE_CorpList_ITEM:
                TypeThreeViewHolder holder3 = (TypeThreeViewHolder)holder;
                holder3.textview.setText(searchItem.CorpList.corp_name);
                // The site logo loads through Glide, and the placeholder shows while it loads.
                Glide.with(mcontext).load(searchItem.CorpList.logo).apply(new RequestOptions().placeholder(R.mipmap.search_crop_item_bg)).into(holder3.imageview);

                holder3.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mcontext, CropDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The site model goes into the bundle under "mDatas" for
                        // CropDetailActivity to read.
                        bundle.putSerializable("mDatas", searchItem.CorpList);
                        intent.putExtras(bundle);
                        mcontext.startActivity(intent);

                    }
                });
                break;
            // Header rows only set their label. Case 7 shares the default branch, so any unknown
            // type is labelled as the site header.
            case 5:
                ((TypeZooViewHolder)holder).textview.setText("功能");
                break;
            case 6:
                ((TypeZooViewHolder)holder).textview.setText("资讯");
                break;
            case 7:
            default:
                ((TypeZooViewHolder)holder).textview.setText("场地");
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // buildItems stores 1, 2 or 3 for items and 5, 6 or 7 for headers on each SearchItem.
        return mListItems.get(position).type;
    }

    @Override
    public int getItemCount() {
        // The count includes header rows, so it is the total number of built rows.
        if (null != mListItems)
            return mListItems.size();
        return 0;
    }

    private void buildItems() {
        // Clearing first keeps repeated builds from stacking duplicate rows.
        mListItems.clear();
        // Rows collect in a temporary list, and all of them are added in a single step at the end.
        ArrayList<SearchItem> tmpList = new ArrayList<>();

        if (null != datas) {
            // funCodes
            if(!TextUtils.isEmpty(datas.FunCode)) {
                // Only the first 9 flags are read. A non-empty FunCode shorter than 9 characters
                // throws StringIndexOutOfBoundsException, which is not caught here.
                String funs = datas.FunCode.substring(0,9);//[0:9]
                // When all 9 flags are '0', the whole function section is skipped, header
                // included. If only flag 5 is '1', the header is added with no items under it.
                if(!funs.contains("000000000")) {
                    tmpList.add(new SearchItem(5));
                    for(int i = 0; i < 9; i++){
                        // Index 5 is skipped even when its flag is '1'. For example, "101001100"
                        // has '1' at 0, 2, 5 and 6, which gives items for 0, 2 and 6.
                        if((datas.FunCode.charAt(i) == '1') && (i != 5)){
                            // The flag index picks the entry at the same index, so the JSON list
                            // order must follow flag positions. With a list shorter than the
                            // highest set index, get throws.
                            FunCode funCode = (null != funCodes) ? funCodes.get(i) : null;
                            SearchItem item = new SearchItem(1,funCode);
                            item.funCodeModel = funCode;
                            tmpList.add(item);
                        }
                    }
                }
            }
            // TopsList
            if (null != datas.TopsList && datas.TopsList.size()>0) {
                // The news header is added only when at least one news entry exists.
                tmpList.add(new SearchItem(6));
                for (TopsListModel entity : datas.TopsList) {
                    tmpList.add(new SearchItem(TYPE_TopsList_ITEM, entity));
                }
            }
            // CorpList
            if(null != datas.CorpList && datas.CorpList.size()>0){
                // The site header is added only when at least one site exists, and the site
                // section always comes last.
                tmpList.add(new SearchItem(7));
                for (CorpInfoModel entity : datas.CorpList) {
                    tmpList.add(new SearchItem(TYPE_CorpList_ITEM, entity));
                }
            }

            // When datas is null, the list stays empty after the clear above.
            mListItems.addAll(tmpList);
        }
    }

    /**
     * Holder for the section header rows. Binding sets only its text.
     */
    class TypeZooViewHolder extends RecyclerView.ViewHolder {
        private TextView textview;
        private LinearLayout ll_item;
        public TypeZooViewHolder(View view) {
            super(view);
            textview = (TextView) view.findViewById(R.id.textview);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }

    class TypeOneViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageview;
        private TextView textview;
        private LinearLayout ll_item;

        public TypeOneViewHolder(View view) {
            super(view);
            imageview = (ImageView) view.findViewById(R.id.imageview);
            textview = (TextView) view.findViewById(R.id.textview);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }

    class TypeTwoViewHolder extends RecyclerView.ViewHolder {
        private TextView textview;
        private LinearLayout ll_item;
        public TypeTwoViewHolder(View view) {
            super(view);
            textview = (TextView) view.findViewById(R.id.textview);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }

    class TypeThreeViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageview;
        private TextView textview;
        /**
         * Unlike the other holders, ll_item here is a RelativeLayout, so the cast must match the
         * root type in the site row layout.
         */
        private RelativeLayout ll_item;
        public TypeThreeViewHolder(View view) {
            super(view);
            imageview = (ImageView) view.findViewById(R.id.imageview);
            textview = (TextView) view.findViewById(R.id.textview);
            ll_item = (RelativeLayout) view.findViewById(R.id.ll_item);
        }
    }
}
