/*
 * Shows a fixed card whose title and description are constant strings. Tapping anywhere on the
 * card starts WebviewActivity with a fixed URL and the card title as extras.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.WebviewActivity;

/**
 * describe : 多场景推进服务网格在联通的落地实践  智能云动态
 */

public class MainHotPointView extends LinearLayout {
    /**
     * The context captured in init, later used to build and start the Intent.
     */
    private Context mct;

    public MainHotPointView(Context context) {
        super(context);
        init(context);
    }

    public MainHotPointView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainHotPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MainHotPointView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    private TextView tv_desc,tv_title;
    private void init(final Context context){
        this.mct=context;
        // View.inflate with a non-null root attaches the layout and returns that root, so v is
        // this view. The click listener therefore covers the whole card.
        View v= inflate(getContext(), R.layout.mainhotpoint, this);
        tv_desc=v.findViewById(R.id.tv_desc);
        tv_title=v.findViewById(R.id.title);
        tv_title.setText("多场景推进服务网格在联通的落地实践");
        tv_desc.setText("智能云动态");
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(mct, WebviewActivity.class);
                in.putExtra("Url", "http://www.baidu.com");
                // getText returns a CharSequence, so the title is stored as a CharSequence extra,
                // not a String.
                in.putExtra("Adstitle",tv_title.getText());
                mct.startActivity(in);

            }
        });
    }
}
