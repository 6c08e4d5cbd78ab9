/*
 * Draws one dot per page of an attached ViewPager, centred in the view, with the selected page's
 * dot opaque white and the others half transparent. Nothing is drawn until setViewPager has been
 * called with a pager that has an adapter. A page-change listener updates the selected index and
 * asks for a redraw.
 */
package com.alnevex.xm.cartrain.ui.view.LooperView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图的圆点指示器：当前页为白色实心点，其他页为半透明点
 */
public class MyViewPagerIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrent;
    /**
     * Dot radius and gap are fixed in the constructor at 3dp and 8dp, converted to pixels with the
     * screen density.
     */
    private final float mRadius;
    private final float mSpace;

    public MyViewPagerIndicator(Context context) {
        this(context, null);
    }

    public MyViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpace = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // The current item is read at once so the first draw is right before any page change
        // fires.
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // A pager with one page gets no indicator, and neither does an empty one.
        if (count <= 1) {
            return;
        }
        // Example: 3 pages at density 2 give radius 6 and gap 16, so total = 3*12 + 2*16 = 68 px;
        // x starts at the first dot's centre, which is half the leftover width plus one radius.
        float total = count * mRadius * 2 + (count - 1) * mSpace;
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mSpace;
        }
    }
}
