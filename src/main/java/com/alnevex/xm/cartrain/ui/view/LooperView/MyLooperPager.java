/*
 * Pages through its adapter automatically on a timer. loopTask reads the adapter count on each
 * run, moves one page forward with wrap-around, and always reposts itself, so it keeps ticking
 * until stopLoop. startLoop removes a pending run before posting, so repeat calls keep one queued.
 * Attach, detach and touch start and stop it. InnerAdapter maps page positions onto data items
 * with modulo, so a subclass may report more pages than items.
 */
package com.alnevex.xm.cartrain.ui.view.LooperView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 自动轮播的广告页：每隔 LOOP_INTERVAL 翻到下一页，最后一页之后回到第一页；手指按住时暂停
 */
public class MyLooperPager extends ViewPager {

    private static final long LOOP_INTERVAL = 3000;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // For example, with 4 pages on page 3, (3 + 1) % 4 returns to page 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reposts even with no adapter or a single page, so ticking continues and resumes
            // paging once more pages exist.
            postDelayed(this, LOOP_INTERVAL);
        }
    };

    public MyLooperPager(@NonNull Context context) {
        super(context);
    }

    public MyLooperPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoop() {
        removeCallbacks(loopTask);
        postDelayed(loopTask, LOOP_INTERVAL);
    }

    public void stopLoop() {
        removeCallbacks(loopTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action drops the pointer index, so a finger down or up maps to DOWN, UP or
        // CANCEL only for the first finger or the last one lifted.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 轮播页的适配器：子类给出数据条数和每页的视图
     */
    public abstract static class InnerAdapter extends PagerAdapter {

        /** 真实数据条数 */
        public abstract int getDataSize();

        /** 第 position 条数据的视图 */
        public abstract View getSubView(ViewGroup container, int position);

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int size = getDataSize();
            // For example, with 5 items, page 7 shows item 2. With 0 items the position is passed
            // on unchanged.
            View view = getSubView(container, size > 0 ? position % size : position);
            // The returned view must not already have a parent, or addView throws.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view instantiateItem returned, which isViewFromObject matches by
            // identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
