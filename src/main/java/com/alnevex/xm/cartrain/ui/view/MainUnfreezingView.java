/*
 * Shows one row with a name, a description and a checkbox. The constructor that takes data
 * inflates the layout and then calls setdata. The boolean state sets both the checkbox and the
 * description colour.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;

/**
 * describe : 首页停训
 */

public class MainUnfreezingView extends LinearLayout {

    private Context mct;

    public MainUnfreezingView(Context context, String orilen, String description ,boolean state) {
        super(context);
        // init has to run before setdata, because setdata writes to the views that init binds.
        init(context);
        setdata(orilen,description ,state);
    }

    public MainUnfreezingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainUnfreezingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MainUnfreezingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private TextView tv_desc, tv_name, tv_time;
    private CheckBox checkbox;

    private void init(final Context context) {
        mct = context;
        View v = inflate(getContext(), R.layout.mainunfreezing, this);
        tv_desc = v.findViewById(R.id.tv_desc);
        tv_name = v.findViewById(R.id.tv_name);
        tv_time = v.findViewById(R.id.tv_time);
        checkbox = v.findViewById(R.id.checkbox);
    }

    /**
     * When state is true, the description turns green (#169C00) and the checkbox is checked. When
     * false, the description turns grey (#999999) and the checkbox is unchecked. The orginlen text
     * goes into the name view.
     */
    public void  setdata(String orginlen,String description ,boolean state){
        if(state){
            tv_desc.setTextColor(Color.parseColor("#169C00"));
        }else {
            tv_desc.setTextColor(Color.parseColor("#999999"));
        }
        tv_desc.setText(description);
        tv_name.setText(orginlen);
        checkbox.setChecked(state);

    }
}
