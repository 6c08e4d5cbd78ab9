/*
 * Switches between two tabs, a booking page and a booking-record page, each a fragment hosted in
 * R.id.container. The field isBookSelected holds the current tab, and each click that changes it
 * restyles both labels through changeTabColor and swaps the visible fragment through
 * fragmentChange. Fragments are created on first show and afterwards only hidden and shown, so
 * each keeps its state while the other is visible. The screen also greets the logged-in user and
 * closes at once if GroupVarManager has none.
 */
package com.alnevex.xm.cartrain.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.base.MybaseActiviy;
import com.alnevex.xm.cartrain.comm.GroupVarManager;
import com.alnevex.xm.cartrain.ui.fragment.BookingFragment;
import com.alnevex.xm.cartrain.ui.fragment.BookingRecordFragment;

/**
 * 预约学车 预约学车记录 切换
 */
public class BookingLearnCarActivity extends MybaseActiviy {

    private BookingFragment mBookingFragment;
    private BookingRecordFragment mRecordFragment;
    private boolean isBookSelected = true;
    private TextView tvName;
    private TextView tvBooking;
    private TextView tvRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_booking_learn_car;
    }

    /**
     * Both refresh methods do nothing until the matching fragment exists, or while the activity is
     * finishing.
     */
    public void refreshBookRecord() {
        if (mRecordFragment != null && !isFinishing())
            mRecordFragment.refreshData();
    }

    public void refreshBookList() {
        if (mBookingFragment != null && !isFinishing())
            mBookingFragment.refreshData();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mBookingFragment != null)
            transaction.hide(mBookingFragment);

        if (mRecordFragment != null)
            transaction.hide(mRecordFragment);
    }

    private void changeTabColor(Boolean isBookSelected) {
        // The two labels always get opposite styles: the selected one gets the first colour and
        // the gradient background, and the other gets the second colour and a transparent
        // background.
        tvBooking.setTextColor(isBookSelected ? -65794 : -13421773);
        tvBooking.setBackgroundResource(isBookSelected ? R.drawable.btn_gradient_bg_0_angle_4d4ef4_to_2e86f9 : R.color.transparent);

        tvRecord.setTextColor(isBookSelected ? -13421773 : -65794);
        tvRecord.setBackgroundResource(isBookSelected ? R.color.transparent : R.drawable.btn_gradient_bg_0_angle_4d4ef4_to_2e86f9);
    }

    @Override
    protected void initViews() {
        setTitle("预约学车");

        // Later lines read loginuser fields, so the return stops them from running once finish has
        // been requested.
        if (GroupVarManager.getIntance().loginuser==null) {
            finish();
            return;
        }

        tvName =findViewById(R.id.tvName);
        tvBooking =findViewById(R.id.tvBooking);
        tvRecord = findViewById(R.id.tvRecord);

        // After recreation, the FragmentManager may already hold fragments added under these tags;
        // picking them up here makes fragmentChange show them instead of adding duplicates.
        mBookingFragment = (BookingFragment) getSupportFragmentManager().findFragmentByTag(BookingFragment.class.getSimpleName());
        mRecordFragment = (BookingRecordFragment) getSupportFragmentManager().findFragmentByTag(BookingRecordFragment.class.getSimpleName());
        changeTabColor(isBookSelected);
        fragmentChange(isBookSelected);

        tvBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the tab that is already selected does nothing, so no needless
                // transaction is made.
                if (!isBookSelected) {
                    isBookSelected = true;
                    changeTabColor(isBookSelected);
                    fragmentChange(isBookSelected);
                }
            }
        });

        String welcome = "";
        // The greeting has three forms: the name alone when there is no short school name, the
        // school name as given when it already contains the word for driving school, and otherwise
        // that word appended to it.
        if (TextUtils.isEmpty(GroupVarManager.getIntance().loginuser.Short_CorpName))
            welcome = GroupVarManager.getIntance().loginuser.Name + "学员，您好";
        else if (GroupVarManager.getIntance().loginuser.Short_CorpName.contains("驾校"))
            welcome = GroupVarManager.getIntance().loginuser.Short_CorpName + "的" + GroupVarManager.getIntance().loginuser.Name + "学员，您好";
        else
            welcome = GroupVarManager.getIntance().loginuser.Short_CorpName + "驾校的" + GroupVarManager.getIntance().loginuser.Name + "学员，您好";

        tvName.setText(welcome);

        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBookSelected) {
                    isBookSelected = false;
                    changeTabColor(isBookSelected);
                    fragmentChange(isBookSelected);
                }
            }
        });
    }

    private void fragmentChange(boolean isBookSelected) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Both fragments are hidden first, so after commit only the selected one is visible,
        // whichever was showing before.
        hideFragments(transaction);

        if (isBookSelected) {
            // The tag passed to add is the same one initViews looks up.
            if (mBookingFragment == null) {
                mBookingFragment = new BookingFragment();
                transaction.add(R.id.container, mBookingFragment, BookingFragment.class.getSimpleName());
            } else
                transaction.show(mBookingFragment);

            transaction.commit();
        } else {
            if (mRecordFragment == null) {
                mRecordFragment = new BookingRecordFragment();
                transaction.add(R.id.container, mRecordFragment, BookingRecordFragment.class.getSimpleName());
            } else
                transaction.show(mRecordFragment);

            transaction.commit();
        }
    }

    @Override
    protected void initData() {

    }


}
