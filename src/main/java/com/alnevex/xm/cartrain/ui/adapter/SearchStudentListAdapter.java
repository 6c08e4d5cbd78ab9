/*
 * Drives a ListView with mixed row types. Each SearchStudentItem carries a viewType that picks one
 * layout: a history header (1), a history entry (2), a search result (3) or a detailed student
 * record (4). getView inflates or reuses a row and stores the matching holder as a view tag keyed
 * by that layout's resource id. It then passes holder and item to a bind method that copies fields
 * from the item's SearchUserResponse. getLabelByType turns the numeric user type into the suffix
 * label shown on history and result rows.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.user.SearchUserResponse;
import com.alnevex.xm.cartrain.layoutitems.SearchStudentItem;

import java.util.ArrayList;

public class SearchStudentListAdapter extends BaseAdapter{
    /**
     * This is the caller's list, held by reference; list order is display order.
     */
    private ArrayList<SearchStudentItem> layoutItems;
    private Context mContext;

    public SearchStudentListAdapter(Context context,ArrayList<SearchStudentItem> layoutItems) {
        mContext = context;
        this.layoutItems = layoutItems;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView uses this value to sort recycled rows into bins, so getView only receives a
        // convertView that was built for the same type.
        return layoutItems.get(position).viewType;
    }

    @Override
    public int getCount() {
        if (layoutItems != null) {
            return layoutItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return layoutItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        View view = convertView;
        // Only the holder that matches this row's type gets assigned; the other two stay null.
        StudentContentHolder studentContentHolder=null;
        SearchHistoryContentHolder searchContentHolder =null;
        SearchSecondContentHolder searchSecondContentHolder = null;
        final SearchStudentItem item = layoutItems.get(position);
        LayoutInflater from = LayoutInflater.from(mContext);
        switch (itemType){
            // Header rows get no holder and no binding, and a fresh header layout is inflated on
            // every call.
            case 1://历史搜索top
                view = from.inflate(R.layout.item_search_student_history_top,parent,false);
                break;
            case 2://历史搜索content
                // Reuse has three cases. With no convertView, the layout is inflated. With a
                // convertView already tagged under this layout's key, it is reused. Otherwise the
                // layout is inflated anew. Layout resource ids work as keys because setTag(int,
                // Object) accepts application resource ids.
                if (convertView == null) {
                    view = from.inflate(R.layout.item_search_student_history_content,parent,false);
                    searchContentHolder = new SearchHistoryContentHolder(view);
                    view.setTag(R.layout.item_search_student_history_content,searchContentHolder);
                }else if (convertView.getTag(R.layout.item_search_student_history_content) != null) {
                    searchContentHolder = (SearchHistoryContentHolder)convertView.getTag(R.layout.item_search_student_history_content);
                    view = convertView;
                }else {
                    view = from.inflate(R.layout.item_search_student_history_content,parent,false);
                    searchContentHolder = new SearchHistoryContentHolder(view);
                    view.setTag(R.layout.item_search_student_history_content,searchContentHolder);
                }
                bindSearchHistroyContent(searchContentHolder,item,position);
                break;

            case 3://搜索列表content
                // Same three-way inflate-or-reuse pattern, keyed by the search-result layout id.
                if (convertView == null) {
                    view = from.inflate(R.layout.item_search_student_second_content,parent,false);
                    searchSecondContentHolder = new SearchSecondContentHolder(view);
                    view.setTag(R.layout.item_search_student_second_content,searchSecondContentHolder);
                }else if (convertView.getTag(R.layout.item_search_student_second_content) != null){
                    searchSecondContentHolder = (SearchSecondContentHolder) convertView.getTag(R.layout.item_search_student_second_content);
                    view = convertView;
                }else {
                    view = from.inflate(R.layout.item_search_student_second_content,parent,false);
                    searchSecondContentHolder = new SearchSecondContentHolder(view);
                    view.setTag(R.layout.item_search_student_second_content,searchSecondContentHolder);
                }
                bindSearchSecondContent(searchSecondContentHolder,item,position);
                break;

            case 4://精确查找
                // Same three-way inflate-or-reuse pattern, keyed by the detail layout id.
                if (convertView == null) {
                    view = from.inflate(R.layout.item_search_student_detail_content,parent,false);
                    studentContentHolder = new StudentContentHolder(view);
                    view.setTag(R.layout.item_search_student_detail_content,studentContentHolder);
                }else if (convertView.getTag(R.layout.item_search_student_detail_content) != null) {
                    studentContentHolder = (StudentContentHolder) convertView.getTag(R.layout.item_search_student_detail_content);
                    view = convertView;

                }else {
                    view = from.inflate(R.layout.item_search_student_detail_content,parent,false);
                    studentContentHolder = new StudentContentHolder(view);
                    view.setTag(R.layout.item_search_student_detail_content,studentContentHolder);
                }
                bindStudentDetailContent(studentContentHolder,item, position);


                break;
        }

        // If the type is not one of the four cases, the switch matches nothing and convertView is
        // returned exactly as passed in.
        return view;
    }

    /**
     * Writes name, gender badge, vehicle type and enrollment time when the item has data; position
     * is not used.
     */
    private void bindStudentDetailContent(StudentContentHolder studentContentHolder, SearchStudentItem item,int position) {
        SearchUserResponse data = item.data;
        if (data != null) {
            studentContentHolder.tvName.setText(data.StuName);
            // The literal is on the left of equals, so a null Gender takes the else branch and
            // gets the women background without throwing.
            if("男".equals(data.Gender)){
                studentContentHolder.tvSex.setBackgroundResource(R.drawable.tv_man_sex_bg);
            }else{
                studentContentHolder.tvSex.setBackgroundResource(R.drawable.tv_women_sex_bg);
            }
            studentContentHolder.tvSex.setText(data.Gender);
            studentContentHolder.tvTrainType.setText(data.Vehicle_Type);
            // Replaces the separator between date and time with a space, so the pattern
            // yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd HH:mm:ss.
            studentContentHolder.tvApplyTime.setText((data.Enrollment_Time).replace("T"," "));
        }
    }

    private void bindSearchSecondContent(SearchSecondContentHolder searchContentHolder, SearchStudentItem item,int position) {
        SearchUserResponse data = item.data;
        if (data != null) {
            searchContentHolder.tvName.setText(data.Name);
            int type = data.UserType;
            // For example, a UserType of 1 shows "— 教练员" next to the name.
            searchContentHolder.tvUserType.setText(getLabelByType(type));
        }
    }

    private void bindSearchHistroyContent(SearchHistoryContentHolder searchContentHolder, SearchStudentItem item,int position) {
        //设置获取到的数据
        if (item.data != null) {
            searchContentHolder.tvSearchName.setText(item.data.Name);
            // Boxing UserType through Integer.valueOf and unboxing it again gives the same int
            // that bindSearchSecondContent reads directly.
            searchContentHolder.tvUserType.setText(getLabelByType(Integer.valueOf(item.data.UserType)));
            searchContentHolder.tvSearchTime.setText(item.data.createTime);
        }
    }

    /**
     * Maps 0, 1 and 2 to three fixed labels, each starting with a dash separator. Any other value
     * returns an empty string, which clears the text view on a reused row.
     */
    public String getLabelByType(int type) {
        String str = "";
        switch (type){
            case 0:
                str = "— 学员";
                break;
            case 1:
                str = "— 教练员";
                break;
            case 2:
                str = "— 驾校分部";
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * Static holder for search-result rows; unlike the other two holders, it keeps no reference to
     * the adapter.
     */
    static class SearchSecondContentHolder {

        public ViewGroup layoutContent;
        public TextView tvName;
        public TextView tvUserType;
        public View line;

        public SearchSecondContentHolder(View view) {
            layoutContent = (ViewGroup) view.findViewById(R.id.layoutContent);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvUserType = (TextView) view.findViewById(R.id.tvUserType);
            line = view.findViewById(R.id.line);
        }
    }


    private class SearchHistoryContentHolder {

        public ViewGroup layoutContent;
        public TextView tvSearchName;
        public TextView tvUserType;
        public TextView tvSearchTime;
        public View line;

        public SearchHistoryContentHolder(View view) {
            layoutContent = (ViewGroup) view.findViewById(R.id.layoutContent);
            tvSearchName = (TextView) view.findViewById(R.id.tvSearchName);
            tvUserType = (TextView) view.findViewById(R.id.tvUserType);
            tvSearchTime = (TextView) view.findViewById(R.id.tvSearchTime);
            line = view.findViewById(R.id.line);
        }
    }


    /**
     * Holder for detail rows. Its layoutContent comes from the layoutContent2 id, while the other
     * holders use layoutContent.
     */
    private class StudentContentHolder {

        public ViewGroup layoutContent;
        public TextView tvName;
        public TextView tvSex;
        public TextView tvTrainType;
        public TextView tvApplyTime;

        public StudentContentHolder(View view) {
            layoutContent = (ViewGroup) view.findViewById(R.id.layoutContent2);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvSex = (TextView) view.findViewById(R.id.tvSex);
            tvTrainType = (TextView) view.findViewById(R.id.tvTrainType);
            tvApplyTime = (TextView) view.findViewById(R.id.tvApplyTime);
        }
    }

}
