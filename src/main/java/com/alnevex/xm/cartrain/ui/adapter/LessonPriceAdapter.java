/*
 * Lists courses with title, price and description, one row per CourseModel. getView reuses a
 * recycled row when one is offered and keeps its three TextViews in a Holder tag. bindContent then
 * writes the model's fields into them. mListData is public, so other code may replace or edit it,
 * and getView reads it afresh on each call.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.driverschool.CourseModel;

import java.util.ArrayList;

public class LessonPriceAdapter extends BaseAdapter {

    /*------------------------------------------------变量------------------------------------------*/
    private Context mContext;
    //数据源
    public ArrayList<CourseModel> mListData;

   /*------------------------------------------构造函数------------------------------------------*/

    public LessonPriceAdapter(Context mContext, ArrayList<CourseModel> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

/*------------------------------------------方法---------------------------------------------*/

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not asked for any position.
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CourseModel courseModel = mListData.get(position);
        Holder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_price, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindContent(holder, courseModel);
        return convertView;
    }

    private void bindContent(Holder holder, CourseModel courseModel) {
        holder.tvTitle.setText(courseModel.name);
        // String.valueOf turns the price into its plain text form, and the yuan sign is put in
        // front with no rounding or separators added.
        holder.tvPrice.setText("¥" + String.valueOf(courseModel.price));
        holder.tvSchoolDes.setText(courseModel.description);
    }
    /**
     * Being static, it holds no reference to the adapter; it only caches the three views looked up
     * once per inflated row.
     */
    static class  Holder{
        public TextView tvTitle, tvPrice, tvSchoolDes;

        public Holder(View itemView) {
            tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
            tvPrice = (TextView)itemView.findViewById(R.id.tvPrice);
            tvSchoolDes = (TextView)itemView.findViewById(R.id.tvSchoolDes);
        }
    }

}
