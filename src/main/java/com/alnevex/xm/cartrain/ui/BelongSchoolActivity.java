/*
 * Lets the user pick one school from a string array passed in the launching Intent under
 * "crop_list_key", by typing into an AutoCompleteTextView fed by the inner filterable adapter. It
 * returns the chosen entry's position in that array under "crop_index_key" with RESULT_OK.
 * initViews reads the array, and initData relies on that when it copies the array into mCountries,
 * the full source list. Each filter pass builds a new list from mCountries, and publishResults
 * stores it in mFilterData, which the adapter's count, item and view methods all read.
 */
package com.alnevex.xm.cartrain.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.AppUtil;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BelongSchoolActivity  extends MybaseActiviy {

    private AutoCompleteTextView autoCompleteTextView;
    /**
     * Full list of names the filter searches; it is filled once in initData and is not changed
     * afterwards.
     */
    private ArrayList<String> mCountries = new ArrayList<String>();
    /**
     * Result of the latest filter pass, replaced whole by publishResults; drop-down position i is
     * index i here.
     */
    private List<String> mFilterData;
    private String[] arrays_Crop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_belong_school;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null)
            arrays_Crop = intent.getStringArrayExtra("crop_list_key");

        if (arrays_Crop == null || arrays_Crop.length == 0)
            finish();

        setTitle("选择所属驾校");
        autoCompleteTextView = (AutoCompleteTextView) GetControl(R.id.autoCompleteTextView);

        // The drop-down is sized from the screen at 40% of its height and 85% of its width,
        // truncated to int; for example, a 1920-pixel-high screen gives 768.
        Display disPlay = this.getWindowManager().getDefaultDisplay();
        int height = (int) (disPlay.getHeight() * 0.4);
        int width = (int) (disPlay.getWidth() * 0.85);
        autoCompleteTextView.setDropDownHeight(height);
        autoCompleteTextView.setDropDownWidth(width);
    }


    @Override
    protected void initData() {
        autoCompleteTextView.setAdapter(new MyAdapter());

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i refers to the filtered list, not arrays_Crop, so the name is looked
                // up again to recover its original index. For example, with {"A","B","C"} and
                // filter text "C", position 0 maps back to 2. On duplicates the first equal entry
                // wins, and -1 is kept if none matches.
                String cropName = (String) adapterView.getItemAtPosition(i);
                int cropIndex = -1;
                for (int j = 0; j < arrays_Crop.length; j++) {
                    if (arrays_Crop[j].equals(cropName)) {
                        cropIndex = j;
                        break;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("crop_index_key", cropIndex);
                setResult(Activity.RESULT_OK, intent);
                finish();

                AppUtil.closeSoftInput(BelongSchoolActivity.this);
            }
        });

        String[] countries = arrays_Crop;
        List<String> countryList = Arrays.asList(countries);
        mCountries.addAll(countryList);
    }

    public class MyAdapter extends BaseAdapter implements Filterable {
        @Override
        public int getCount() {
            return mFilterData.size();
        }

        @Override
        public Object getItem(int i) {
            return mFilterData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated only when none is offered, and its TextView is
            // cached in a ViewHolder tag so reuse skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BelongSchoolActivity.this).inflate(R.layout.item_complete_tv_drop_layout, null);
                holder.tv = convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(mFilterData.get(i));
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence prefix) {
                    Log.d("AutoCompleteTest", String.format("prefix = %s", prefix));
                    FilterResults filterResults = new FilterResults();
                    List<String> filterData = new ArrayList<>();
                    for (int i = 0, size = mCountries.size(); i < size; i++) {
                        String country = mCountries.get(i);
                        if (prefix == null || country.contains(prefix)) {
                            filterData.add(country);
                        }
                    }
                    filterResults.values = filterData;
                    filterResults.count = filterData.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the UI thread with the list built above. A non-empty result
                    // refreshes the rows; an empty one shows a centred toast asking for another
                    // keyword and marks the data invalid.
                    mFilterData = (List<String>) filterResults.values;
                    if (filterResults.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        Toast toast = Toast.makeText(BelongSchoolActivity.this, "暂无数据，请换其它关键字再试", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        notifyDataSetInvalidated();
                    }
                }
            };
        }

        class ViewHolder {
            TextView tv;
        }
    }

}
