/*
 * A ListView capped at a maximum height, which comes from styleable index 0 and defaults to 100
 * px. onMeasure turns the parent's height spec into an AT_MOST ceiling at that maximum whenever
 * the parent offers at least that much.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.alnevex.xm.cartrain.R;

public class ConstraintHeightListView extends ListView {
    private float mMaxHeight = 100;


    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView, 0, defStyleAttr);
        int n = a.getIndexCount();
        // Only attributes actually set in XML are iterated, so leaving out the max-height
        // attribute keeps the 100 px default.
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // 最大高度属性
                case 0:
                    mMaxHeight = a.getDimension(attr, -1);
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // The parent's mode is replaced by AT_MOST, so even an EXACTLY spec becomes a ceiling.
        // With a maximum of 300, a parent size of 800 gives the list at most 300 px, sized by its
        // content. A parent size of 200 passes through unchanged, because the maximum can't be
        // reached.
        if (mMaxHeight > -1 && mMaxHeight <=height) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Float.valueOf(mMaxHeight).intValue(),
                    View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
