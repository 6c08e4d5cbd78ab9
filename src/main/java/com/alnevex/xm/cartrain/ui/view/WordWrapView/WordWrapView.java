/*
 * Lays children out left to right in rows and starts a new row when the next child would go past
 * the available width, with fixed horizontal and row gaps. When a child is added, and whenever
 * setPadding_hor runs, its padding is overwritten with the container's padding values. onMeasure
 * and onLayout repeat the same row-breaking walk, so they must stay in step or children would land
 * on different rows than were measured.
 */
package com.alnevex.xm.cartrain.ui.view.WordWrapView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的标签容器：子控件从左到右排列，一行放不下时换到下一行
 */
public class WordWrapView extends ViewGroup {

    /** 子控件左右内边距（px） */
    private int padding_hor = 20;
    /** 子控件上下内边距（px） */
    private int padding_vertical = 10;
    /** 子控件横向间距（px） */
    private int margin_hor = 20;
    /** 行间距（px） */
    private int margin_vertical = 20;

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPadding_hor(int padding_hor) {
        this.padding_hor = padding_hor;
        // Re-pads children already added, because addView sets padding only when a child is
        // inserted.
        for (int i = 0; i < getChildCount(); i++) {
            applyChildPadding(getChildAt(i));
        }
        requestLayout();
    }

    public void setMargin_hor(int margin_hor) {
        this.margin_hor = margin_hor;
        // Child padding doesn't change here, so a new layout pass is enough.
        requestLayout();
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // Padding is set before the child is added, so it is measured with that padding.
        applyChildPadding(child);
        super.addView(child, index, params);
    }

    private void applyChildPadding(View child) {
        child.setPadding(padding_hor, padding_vertical, padding_hor, padding_vertical);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With UNSPECIFIED width nothing ever wraps; otherwise the row limit is the width minus
        // this view's padding.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // A child may be as wide as a whole row but no wider; heights are not limited.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth),
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int cw = child.getMeasuredWidth();
            // The x > 0 check puts a child wider than the row on a row of its own, instead of
            // leaving an empty row before it.
            if (x > 0 && x + cw > maxWidth) {
                y += rowHeight + margin_vertical;
                x = 0;
                rowHeight = 0;
            }
            // usedWidth tracks the widest row without the gap after its last child. Example: limit
            // 200, gap 20, three 80-px children: the second ends at 180, the third would end at
            // 280 and wraps; usedWidth is 180.
            usedWidth = Math.max(usedWidth, x + cw);
            x += cw + margin_hor;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // Adds the last row, which has no row gap after it.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are split again using the width actually given, which resolveSize may have changed
        // from the measured one.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (x > 0 && x + cw > maxWidth) {
                y += rowHeight + margin_vertical;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            // Children are aligned to the top of their row.
            child.layout(left, top, left + cw, top + ch);
            x += cw + margin_hor;
            rowHeight = Math.max(rowHeight, ch);
        }
    }
}
