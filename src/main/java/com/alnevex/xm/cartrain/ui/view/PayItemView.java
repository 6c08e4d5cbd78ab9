/*
 * A horizontal row that shows one image and one line of text, filled in from the layout resource
 * payitemview. Each constructor inflates that layout through init; only the three-argument
 * constructor also picks the image and sets the text, so rows built from XML keep whatever the
 * layout defines.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;

public class PayItemView extends LinearLayout {

    private ImageView image;
    private TextView textview;
    private Context mct;

    public PayItemView(Context context, int integer, String text) {
        super(context);
        // init must run first, because image and textview are null until the layout has been
        // inflated.
        init(context);
        // The value 2 selects one mipmap and every other value selects the other, so for example
        // 0, 1 and 3 all show the same image.
        if (integer == 2) {
            image.setImageResource(R.mipmap.dingdas);
        } else {
            image.setImageResource(R.mipmap.qushicar);
        }
        textview.setText(text);
    }

    public PayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public PayItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mct = context;
        // The layout is attached to this view, so the returned view is this row and the lookups
        // below search its new children.
        View view = inflate(getContext(), R.layout.payitemview, this);
        image = (ImageView) view.findViewById(R.id.image);
        textview = (TextView) view.findViewById(R.id.textview);
        view.findViewById(R.id.ll_bmzx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }


}
