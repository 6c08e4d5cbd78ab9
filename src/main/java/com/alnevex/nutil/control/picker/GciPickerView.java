/*
 * Shows a single-wheel picker over a list of arbitrary objects, inflated from picker_view and
 * added to an Activity's content on demand. The wheel's labels come from the callback's
 * showTextByObject, called once per element while the picker is constructed. The wheel index
 * doubles as the list position. OK removes the view and then hands the selected element to
 * onPicker, while Cancel only removes the view and notifies no one.
 */
package com.alnevex.nutil.control.picker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevex.nutil.ViewUtil;
import com.alnevex.nutil.control.cascade.OnWheelScrollListener;
import com.alnevex.nutil.control.cascade.WheelView;
import com.alnevex.nutil.control.cascade.adapter.ArrayWheelAdapter;
import com.alnevex.until.R;

import java.util.List;

public class GciPickerView<T>
{
    private View mView = null;

    private WheelView mDefaultWheel = null;

    private TextView tv_date_ok = null;
    private TextView tv_date_cancel = null;
    private TextView tv_date_title = null;

    private ArrayWheelAdapter<String> mDefaultAdapter = null;

    private PickerViewCallBack<T> mCallback = null;

    private int mShadowStart = 0xF4E9E9E9;
    private int mShadowMiddle = 0x4FE9E9E9;
    private int mShadowEnd = 0x3FE9E9E9;
    private String mTitle = "";

    public GciPickerView(Context context, String title, final List<T> source, final PickerViewCallBack<T> callback)
    {
        this.mView = LayoutInflater.from(context).inflate(R.layout.picker_view, null);

        // This must be set before the adapter is built below, because getArryString calls
        // showTextByObject on it. A null callback with a non-empty source throws a
        // NullPointerException there.
        this.mCallback = callback;

        this.mTitle = title;

        this.mDefaultWheel = (WheelView) ViewUtil.findByView(this.mView, R.id.defaultview);

        this.tv_date_ok = (TextView) ViewUtil.findByView(mView, R.id.tv_date_ok);
        this.tv_date_cancel = (TextView) ViewUtil.findByView(mView, R.id.tv_date_cancel);
        this.tv_date_title = (TextView) ViewUtil.findByView(mView, R.id.tv_date_title);

        // Labels are fixed here: swapping the callback later changes who receives onPicker but not
        // the text shown.
        this.mDefaultAdapter = new ArrayWheelAdapter<String>(context, R.layout.picker_tool, R.id.wheel_text, getArryString(source));

        this.mDefaultWheel.setViewAdapter(this.mDefaultAdapter);
        this.mDefaultWheel.setScrollBarDefaultDelayBeforeFade(10);
        this.mDefaultWheel.setShadowColor(mShadowStart, mShadowMiddle, mShadowEnd);

        this.mDefaultWheel.setCyclic(false);
        this.mDefaultWheel.setVisibleItems(4);
        this.mDefaultWheel.setCurrentItem(0);

        this.tv_date_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The view is removed before the callback runs, so the panel is already closed
                // even if source.get or onPicker throws.
                closePanel();

                if(mCallback != null)
                {
                    // The wheel index is the list position, so an empty source makes get(0) throw.
                    // This calls the current callback, including one set later through
                    // setOnDatePackerListenter.
                    mCallback.onPicker(source.get(mDefaultWheel.getCurrentItem()));
                }
            }
        });

        this.tv_date_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closePanel();
            }
        });
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener()
    {
        public void onScrollingFinished(WheelView wheel)
        {}

        public void onScrollingStarted(WheelView wheel)
        {}
    };

    /**
     * index is a position in the source list, the same position the OK handler reads back.
     */
    public void setIndex(int index)
    {
        this.mDefaultWheel.setCurrentItem(index);
    }

    public void setOnDatePackerListenter(PickerViewCallBack<T> callback)
    {
        this.mCallback = callback;
    }

    /**
     * Adds the view on each call and copies the current title at that moment; a null activity does
     * nothing.
     */
    public void showPanel(Activity activity)
    {
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if(activity != null)
        {
            tv_date_title.setText(mTitle);
            activity.addContentView(mView, layout);
        }
    }

    public void closePanel()
    {
        ViewUtil.removeSelfFromParent(mView);
    }

    /**
     * Returns one label per element in list order, so a three-element list yields strings at
     * indexes 0–2 and an empty list yields an empty array.
     */
    private String[] getArryString(List<T> source)
    {
        String[] result = new String[source.size()];

        for(int i = 0; i < source.size(); i++)
        {
            result[i] = this.mCallback.showTextByObject(source.get(i));
        }

        return result;
    }

    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    /**
     * onPicker receives the selected source element itself; showTextByObject supplies each
     * element's wheel label and is only called during construction.
     */
    public interface PickerViewCallBack<T>
    {
        public void onPicker(T object);

        public String showTextByObject(T object);
    }
}
