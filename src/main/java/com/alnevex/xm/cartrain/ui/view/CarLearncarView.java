/*
 * Compares a car type's actual progress percentage with its planned one. init inflates
 * carlearnview and binds two progress bars, their labels, the car-type text and a status label.
 * setDate writes the car type and fills each bar and its percentage label. It then sets the status
 * label to ahead, behind or level, with the gap and a color.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;

public class CarLearncarView extends LinearLayout {
    private  Context      mct;
    private  TextView     tv_xc;
    private  TextView     tv_xc_title;
    private  TextView     tv_bm;
    private  TextView     tv_bm_title;
    private  ProgressBar  pb_xc;
    private  ProgressBar  pb_bm;
    private  TextView     tv_ch;
    private  TextView     tv_ms;


    /**
     * Needs the views bound by init, which every constructor calls; the bars' maximum is whatever
     * the layout gives them. For example, reality 70 and plan 55 give "领先15%" in green, reality 40
     * and plan 55 give "落后15%" in orange, and equal values give "进度持平" in green.
     */
    public void setDate(String carType,int reality,int plan) {
        tv_ch.setText(carType);
        pb_xc.setProgress(reality);
        tv_xc.setText(reality + "%");
        tv_bm.setText(plan + "%");
        pb_bm.setProgress(plan);

        if (reality > plan) {
            int interval = reality - plan;
            tv_ms.setText("领先" + interval + "%");
            tv_ms.setTextColor(Color.parseColor("#2FB52C"));
        } else if (reality < plan) {
            int interval = plan - reality;
            tv_ms.setText("落后" + interval + "%");
            tv_ms.setTextColor(Color.parseColor("#EB8237"));
        } else {
            tv_ms.setText("进度持平");
            tv_ms.setTextColor(Color.parseColor("#2FB52C"));
        }
    }

    public CarLearncarView(Context context) {
        super(context);
        init(context);
    }

    public CarLearncarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarLearncarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CarLearncarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mct = context;
        View view = inflate(getContext(), R.layout.carlearnview, this);
        tv_xc   = view.findViewById(R.id.tv_xc);
        tv_xc_title   = view.findViewById(R.id.tv_xc_title);
        tv_bm_title   = view.findViewById(R.id.tv_bm_title);
        tv_bm   = view.findViewById(R.id.tv_bm);
        pb_xc   = view.findViewById(R.id.pb_xc);
        pb_bm   = view.findViewById(R.id.pb_bm);
        tv_ch   = view.findViewById(R.id.tv_ch);
        tv_ms     = view.findViewById(R.id.tv_ms);
    }


}
