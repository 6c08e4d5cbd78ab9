/*
 * A course row, inflated from carcurriculum, that shows a name and a checked state and opens
 * VideoActivity when the time text is tapped. The row's url travels under the "videourl" extra.
 * The (Context, name, url, flag) constructor fills the row right after inflating. The
 * attribute-based constructors only inflate, so setdata has to be called before a tap carries a
 * url.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.VideoActivity;

public class CarCurriculumView extends LinearLayout {
    private  Context   mct;
    private  TextView  tv_name;
    private  TextView  tv_time;
    private  CheckBox  checkbox;
    private  String    url;

    public CarCurriculumView(Context context, String name,String url, boolean isyXx) {
        super(context);
        init(context);
        setdata(name,url,isyXx);
    }


    public CarCurriculumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public CarCurriculumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CarCurriculumView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mct = context;
        View view = inflate(getContext(), R.layout.carcurriculum, this);
        tv_name = view.findViewById(R.id.tv_name);
        tv_time = view.findViewById(R.id.tv_time);
        checkbox = view.findViewById(R.id.checkbox);
        // The listener reads the url field at click time, so a later setdata changes which video
        // opens.
        tv_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(mct, VideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("videourl", url);
                intent.putExtras(bundle);
                mct.startActivity(intent);
            }
        });

    }

    /**
     * Updates only the name text, the stored url and the checkbox; tv_time's text is left as the
     * layout defines it.
     */
    public void setdata(String name, String url, boolean isyXx) {
        tv_name.setText(name);
        this.url = url;
        checkbox.setChecked(isyXx);
    }
}
