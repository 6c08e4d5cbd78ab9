/*
 * Shows four class-hour counts from a TrainstatPartModel, each as its own badge under an optional
 * title. init inflates carlearnsum, binds the badges and applies the title. fillData sends each
 * count through setText, which writes "N学时" on green when N is nonzero or "--学时" on grey when it
 * is zero.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.http.model.trainstat.TrainstatPartModel;

public class CarLearnSumView extends LinearLayout {
    private  Context       mct;
    private  TextView      tv_ba;
    private  TextView      tv_cs;
    private  TextView      tv_fs;
    private  TextView      tv_zs;
    private  TextView      tvTitle;
    private  String        title;
    private  TrainstatPartModel trainstatPartModel;

    public CarLearnSumView(Context context, String  title) {
        super(context);
        // The title has to be assigned before init, because init reads it; the attribute
        // constructors leave it null, so the layout's own title text stays.
        this.title = title;
        init(context);
    }

    public CarLearnSumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarLearnSumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CarLearnSumView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mct = context;
        View view = inflate(getContext(), R.layout.carlearnsum, this);
        tvTitle = view.findViewById(R.id.tvTitle);
        tv_ba   = view.findViewById(R.id.tv_ba);
        tv_cs   = view.findViewById(R.id.tv_cs);
        tv_fs   = view.findViewById(R.id.tv_fs);
        tv_zs   = view.findViewById(R.id.tv_zs);

        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        // Only tv_cs starts in the grey empty style; the other three badges keep the layout's look
        // until fillData runs.
        setText(tv_cs,0);
    }

    /**
     * Zero means no data: 0 becomes "--学时" on #EAEBEF with grey text, while 12 becomes "12学时" on
     * #D5F0D5 with green text; negative values also take the green branch.
     */
    private void setText(TextView textView, int time) {
        if (time == 0) {
            textView.setText("--学时");
            textView.setBackgroundColor(Color.parseColor("#EAEBEF"));
            textView.setTextColor(Color.parseColor("#949DAD"));
        }else{
            textView.setText(""+time+"学时");
            textView.setBackgroundColor(Color.parseColor("#D5F0D5"));
            textView.setTextColor(Color.parseColor("#2FB52C"));
        }

    }



    /**
     * The model must be non-null; back goes to tv_ba, first to tv_cs, recheck to tv_fs and final
     * to tv_zs.
     */
    public void fillData(TrainstatPartModel trainstatPartModel) {
        this.trainstatPartModel = trainstatPartModel;
        setText(tv_ba,trainstatPartModel.TrainstatBack);
        setText(tv_cs,trainstatPartModel.TrainstatFirst);
        setText(tv_fs,trainstatPartModel.TrainstatRecheck);
        setText(tv_zs,trainstatPartModel.TrainstatFinal);

    }
}
