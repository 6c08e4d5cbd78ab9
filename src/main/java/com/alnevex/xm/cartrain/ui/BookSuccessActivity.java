/*
 * Shows the confirmation of a completed booking: initViews reads a BookSuccessModel serialized
 * into the Intent under Key_Data and copies its time range, school name and date into three text
 * views.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.http.model.car.BookSuccessModel;

public class BookSuccessActivity extends MybaseActiviy {

    public BookSuccessModel mBookSuccessModel;
    /**
     * Extra name that the launching code must use to pass the model.
     */
    public static final String Key_Data = "key_data";
    private TextView tvDate;
    private TextView tvSchoolName;
    private TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        setTitle("预约成功");

        mBookSuccessModel = (BookSuccessModel) getIntent().getSerializableExtra(Key_Data);
        // Without the model there is nothing to show, so the screen closes and returns before any
        // view is looked up.
        if(mBookSuccessModel==null) {
            finish();
            return;
        }

        tvDate = findViewById(R.id.tvDate);
        tvSchoolName = findViewById(R.id.tvSchoolName);
        tvTime = findViewById(R.id.tvTime);

        tvTime.setText(mBookSuccessModel.duringTime);
        tvSchoolName.setText(mBookSuccessModel.EfenceName);
        tvDate.setText(mBookSuccessModel.dateStr);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_book_success;
    }
}
