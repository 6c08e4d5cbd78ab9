/*
 * Shows a three-wheel year, month and day picker, inflated from view_date and laid over an
 * Activity's content. The constructor binds the wheels and builds numeric adapters: years run from
 * the begin date's year to the end date's year, months 1–12 and days 1–31. It also wires OK and
 * Cancel. Scrolling the year or month wheel limits the day wheel to that month's length through
 * getDayByMonth, and setDate applies the same limit when it preselects a date. OK turns the three
 * wheel indexes back into a year, month and day for the callback, and both buttons then remove the
 * view. getHour, getMin and getYMD are standalone formatting helpers.
 */
package com.alnevex.nutil.control.picker;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevex.nutil.ViewUtil;
import com.alnevex.nutil.control.cascade.OnWheelScrollListener;
import com.alnevex.nutil.control.cascade.WheelView;
import com.alnevex.nutil.control.cascade.adapter.NumericWheelAdapter;
import com.alnevex.until.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePacker
{
    private Date mDate = null;
    private View mView = null;

    /**
     * Going by the adapters attached below, these wheels hold year, month and day, in that order.
     */
    private WheelView mDayWheel = null;
    private WheelView mHourWheel = null;
    private WheelView mMinWheel = null;

    private TextView tv_date_ok = null;
    private TextView tv_date_cancel = null;
    private TextView tv_date_title = null;

    private NumericWheelAdapter mDayAdapter = null;
    private NumericWheelAdapter mHourAdapter = null;
    private NumericWheelAdapter mMinAdapter = null;
    private Activity mActicity = null;
    private OnDatePackerCallBack mCallback = null;

    private int mShadowStart = 0xF4E9E9E9;
    private int mShadowMiddle = 0x4FE9E9E9;
    private int mShadowEnd = 0x3FE9E9E9;
    private String mTitle = "";
    /**
     * Only the begin date's year is read, as the offset between the year wheel's index and the
     * calendar year; mEndDate only sets the adapter's top year.
     */
    private GciDateModel mBeginDate = null;
    private GciDateModel mEndDate = null;

    public DatePacker(Activity activity, String title, Date beginDate, Date endDate, OnDatePackerCallBack callback)
    {
        this.mView = LayoutInflater.from(activity).inflate(R.layout.view_date, null);
        this.mActicity = activity;
        this.mCallback = callback;
        this.mTitle = title;
        this.mBeginDate = new GciDateModel(beginDate);
        this.mEndDate = new GciDateModel(endDate);

        this.mDayWheel = (WheelView) ViewUtil.findByView(mView, R.id.wheel_frist);
        this.mHourWheel = (WheelView) ViewUtil.findByView(mView, R.id.wheel_second);
        this.mMinWheel = (WheelView) ViewUtil.findByView(mView, R.id.wheel_thrid);

        this.tv_date_ok = (TextView) ViewUtil.findByView(mView, R.id.tv_date_ok);
        this.tv_date_cancel = (TextView) ViewUtil.findByView(mView, R.id.tv_date_cancel);
        this.tv_date_title = (TextView) ViewUtil.findByView(mView, R.id.tv_date_title);

        // Year items run from the begin year to the end year inclusive, so index 0 is the begin
        // year.
        this.mDayAdapter = new NumericWheelAdapter(activity, mBeginDate.Year(), mEndDate.Year(), "%d", R.layout.picker_tool, R.id.wheel_text);
        this.mDayAdapter.setLabel("年");
        this.mHourAdapter = new NumericWheelAdapter(activity, 1, 12, "%02d", R.layout.picker_tool, R.id.wheel_text);
        this.mHourAdapter.setLabel("月");
        // The day range starts at 1–31. That matches January, the month selected at index 0 below,
        // so no narrowing is needed until a wheel moves or setDate runs.
        this.mMinAdapter = new NumericWheelAdapter(activity, 1, 31, "%02d", R.layout.picker_tool, R.id.wheel_text);
        this.mMinAdapter.setLabel("日");

        this.mDayWheel.setViewAdapter(this.mDayAdapter);
        this.mDayWheel.setScrollBarDefaultDelayBeforeFade(10);
        this.mDayWheel.setShadowColor(mShadowStart, mShadowMiddle, mShadowEnd);
        this.mHourWheel.setViewAdapter(this.mHourAdapter);
        this.mHourWheel.setScrollBarDefaultDelayBeforeFade(10);
        this.mHourWheel.setShadowColor(mShadowStart, mShadowMiddle, mShadowEnd);
        this.mMinWheel.setViewAdapter(this.mMinAdapter);
        this.mMinWheel.setScrollBarDefaultDelayBeforeFade(10);
        this.mMinWheel.setShadowColor(mShadowStart, mShadowMiddle, mShadowEnd);

        this.mDayWheel.setCyclic(false);
        this.mHourWheel.setCyclic(false);
        this.mMinWheel.setCyclic(false);

        this.mDayWheel.setVisibleItems(3);
        this.mHourWheel.setVisibleItems(3);
        this.mMinWheel.setVisibleItems(3);

        this.mDayWheel.setCurrentItem(0);
        this.mHourWheel.setCurrentItem(0);
        this.mMinWheel.setCurrentItem(0);

        // Only the year and month wheels get the listener, because only they change how many days
        // the day wheel may offer.
        this.mDayWheel.addScrollingListener(scrollListener);
        this.mHourWheel.addScrollingListener(scrollListener);

        this.tv_date_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mCallback != null)
                {
                    // Any exception thrown while building the model or inside onPacker is
                    // logged, and the panel then stays open.
                    try
                    {
                        // Indexes become values by offset: with a begin year of 2020 and indexes
                        // 3, 1 and 27, this builds year 2023, month 2, day 28.
                        GciDateModel dm = new GciDateModel(mDayWheel.getCurrentItem() + mBeginDate.Year(), mHourWheel.getCurrentItem() + 1, mMinWheel.getCurrentItem() + 1);

                        if(mCallback != null)
                        {
                            mCallback.onPacker(dm);
                        }
                    }
                    catch(Exception e)
                    {
                        Log.e("DatePacker", "Failed to deliver picked date", e);
                        return;
                    }
                }

                // Reached when no callback is set or onPacker returns normally; the exception path
                // returns before this.
                closePanel();
            }
        });

        this.tv_date_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mCallback != null)
                {
                    mCallback.onCancel();
                }

                closePanel();
            }
        });
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener()
    {
        public void onScrollingFinished(WheelView wheel)
        {
            if(wheel == mDayWheel || wheel == mHourWheel)
            {
                // For example, stopping on 2024 with month index 1 gives getDayByMonth(2024, 2) =
                // 29, so the day wheel offers 1–29.
                mMinAdapter.setMaxValue(getDayByMonth(mDayWheel.getCurrentItem() + mBeginDate.Year(), mHourWheel.getCurrentItem() + 1));
                // The adapter is attached again after its maximum changes.
                mMinWheel.setViewAdapter(mMinAdapter);
            }
        }

        public void onScrollingStarted(WheelView wheel)
        {}
    };

    /**
     * The date's year should lie in the begin-to-end span for the year index to match. The day
     * range is narrowed to the date's month before the day is selected, as the scroll listener
     * does. For 2023-05-17 with a begin year of 2020, the indexes are 3, 4 and 16.
     */
    public void setDate(Date date)
    {
        this.mDate = date;
        GciDateModel dm = new GciDateModel(mDate);
        this.mDayWheel.setCurrentItem(dm.Year() - mBeginDate.Year());
        this.mHourWheel.setCurrentItem(dm.Month() - 1);
        this.mMinAdapter.setMaxValue(getDayByMonth(dm.Year(), dm.Month()));
        this.mMinWheel.setViewAdapter(mMinAdapter);
        this.mMinWheel.setCurrentItem(dm.Day() - 1);
    }

    public void setOnDatePackerListenter(OnDatePackerCallBack callback)
    {
        this.mCallback = callback;
    }

    /**
     * Each call adds mView to the activity's content at full size and copies the title at that
     * moment, so setTitle only shows on the next showPanel.
     */
    public void showPanel()
    {
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if(this.mActicity != null)
        {
            tv_date_title.setText(mTitle);
            this.mActicity.addContentView(mView, layout);
        }
    }

    public void closePanel()
    {
        ViewUtil.removeSelfFromParent(mView);
    }

    /**
     * Hour of day 0–23 in the default time zone, got by formatting with "HH" and parsing the two
     * digits back.
     */
    public int getHour(Date date)
    {
        SimpleDateFormat format = new SimpleDateFormat("HH");
        return Integer.parseInt(format.format(date));
    }

    /**
     * Minute 0–59 read through a default Calendar, so it also uses the default time zone.
     */
    public int getMin(Date date)
    {
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        return ca.get(Calendar.MINUTE);
    }

    public String getYMD(Date date)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    /**
     * month is 1-based and must be 1–12, otherwise the array index throws. A year divisible by 4
     * but not by 100, or divisible by 400, is leap: 2024 and 2000 give February 29 days, 2100
     * gives 28. The array is built on each call, so the increment never carries over.
     */
    public int getDayByMonth(int year, int month)
    {
        int[] days = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
        // 闰年二月为29天
        if(((year % 4 == 0) && (year % 100 != 0)) || year % 400 == 0)
        {
            days[1]++;
        }
        return days[month - 1];
    }
}
