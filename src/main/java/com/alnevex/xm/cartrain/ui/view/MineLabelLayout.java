/*
 * Builds a settings-style row by inflating layout_mine_label and binding a label, an icon and a
 * divider line. Every constructor binds these views through init. Only the two-argument
 * constructor then applies styled attributes from the MineLablLayout styleable.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;

public class MineLabelLayout extends LinearLayout {

    private TextView tvLabel;
    private ImageView ivIcon;
    private View line;
    private MineLabelLayout.OnClickListener mClickListener;

    public MineLabelLayout(Context context) {
        super(context);
        init(context);
    }

    public MineLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_mine_label, MineLabelLayout.this, true);
        tvLabel = (TextView)findViewById(R.id.tvLabel);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        line = (View) findViewById(R.id.line);
    }


    public MineLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Attributes are read by position: 0 is the icon drawable, 1 the label text and 2
        // showLine, which defaults to true when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineLablLayout);
        if (typedArray != null) {
            String label = typedArray.getString(1);
            if (!TextUtils.isEmpty(label)) {
                tvLabel.setText(label);
            }
            Drawable drawable= typedArray.getDrawable(0);
            // An empty label or a missing drawable leaves the layout's own text and icon
            // unchanged.
            if (drawable != null) {
                ivIcon.setImageDrawable(drawable);
            }
            Boolean showLine = typedArray.getBoolean(2, true);
            // A hidden divider uses INVISIBLE, so it keeps its space and the row height stays the
            // same either way.
            line.setVisibility(showLine ? VISIBLE : INVISIBLE);
            typedArray.recycle();
        }
    }

}
