/*
 * Turns a list of BookRecordModel into rows of item_booking_record. Rows are recycled through a
 * Holder kept in each row's tag. Each bind writes the name, date, shift and address through
 * StringUtils.isEmptyforNull, then the status text and the cancel button. The list is kept by
 * reference, not copied. One click listener is shared by all rows, so it should be set before rows
 * are built; rows already shown get a new one only when they are bound again.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.car.BookRecordModel;
import com.alnevex.xm.cartrain.utils.StringUtils;

import java.util.ArrayList;

/**
 * Lists booking records. A booked record (BookStatus 0) offers the cancel button, whose tag is the
 * record; a cancelled (1) or expired (2) one shows its status instead.
 */
public class BookRecordAdapter extends BaseAdapter {
    private ArrayList<BookRecordModel> mListData;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public BookRecordAdapter(Context context, ArrayList<BookRecordModel> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BookRecordModel model = mListData.get(position);
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_booking_record, parent, false);
            holder = new Holder(convertView);
            // Storing the holder lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvSchoolName.setText(StringUtils.isEmptyforNull(model.EfenceName));
        holder.tvDate.setText(StringUtils.isEmptyforNull(model.specialDataStr));
        holder.tvTime.setText(StringUtils.isEmptyforNull(model.BookShift));
        holder.tvAddress.setText(StringUtils.isEmptyforNull(model.EfenceAddr));
        // For example, BookStatus 1 gives "已取消", 2 gives "已到期", and 0 or any other value gives
        // empty text.
        holder.tvStatus.setText(model.BookStatus == 1 ? "已取消" : model.BookStatus == 2 ? "已到期" : "");
        // Only status 0 shows cancel, so a value such as 3 shows neither a status nor the button.
        holder.tvCancel.setVisibility(model.BookStatus == 0 ? View.VISIBLE : View.GONE);
        // The shared listener gets the clicked record back from the view's tag.
        holder.tvCancel.setTag(model);
        // Set on every bind because a recycled row may come from another position; a null listener
        // leaves the button without a click handler.
        holder.tvCancel.setOnClickListener(mOnClickListener);
        return convertView;
    }

    private class Holder {
        private TextView tvSchoolName, tvDate, tvTime, tvAddress, tvStatus, tvCancel;

        public Holder(View itemView) {
            // The school name field reads the view with id tvDriveName.
            tvSchoolName = (TextView) itemView.findViewById(R.id.tvDriveName);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvCancel = (TextView) itemView.findViewById(R.id.tvCancel);
        }
    }
}
