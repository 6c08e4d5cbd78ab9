/*
 * One Runnable drives auto paging. setmSize stores the page count and restarts it, attaching
 * starts it, and detaching or a finger down stops it; lifting the finger restarts it. startLoop
 * always removes a pending run before posting, so at most one is queued. It posts only when there
 * is more than one page and the view is attached. dispatchDraw clips children to a path whose
 * bottom edge is a curve.
 */
package com.alnevex.xm.cartrain.ui.view.LooperView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 底边为弧形的图片轮播ViewPager，每隔几秒自动翻到下一页，最后一页之后回到第一页
 */
public class ArcImgViewPager extends ViewPager {

    /** 自动翻页间隔 */
    private static final long LOOP_DELAY = 3000;
    /** 图片数量 */
    private int mSize;
    /**
     * 20dp converted to pixels once, at construction.
     */
    private final int mArcHeight;
    private final Path mPath = new Path();

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSize > 1) {
                // For example, with mSize 3 on page 2, (2 + 1) % 3 moves to page 0. The count
                // comes from mSize, not from the adapter.
                setCurrentItem((getCurrentItem() + 1) % mSize, true);
            }
            // Goes through startLoop, so the next tick is skipped if the view was detached
            // meanwhile.
            startLoop();
        }
    };

    public ArcImgViewPager(Context context) {
        this(context, null);
    }

    public ArcImgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
    }

    public void setmSize(int size) {
        this.mSize = size;
        startLoop();
    }

    public int getmSize() {
        return mSize;
    }

    private void startLoop() {
        removeCallbacks(mLoopRunnable);
        // Size 0 or 1, or a detached view, leaves nothing queued.
        if (mSize > 1 && isAttachedToWindow()) {
            postDelayed(mLoopRunnable, LOOP_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so no tick runs on a detached view.
        removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停轮播，松开后重新计时
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Holding a finger down stops paging until UP or CANCEL restarts the full delay.
            removeCallbacks(mLoopRunnable);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 按当前滚动位置裁出弧形底边
        int left = getScrollX();
        int w = getWidth();
        int h = getHeight();
        mPath.reset();
        // The path uses scrolled coordinates because the canvas is offset by getScrollX(); without
        // left, the clip would slide off screen on later pages.
        mPath.moveTo(left, 0);
        mPath.lineTo(left, h - mArcHeight);
        // The bottom corners sit at h - arc and the control point at h + arc, so the curve's
        // midpoint lands at h. For example, h 200 and arc 60 give corners at 140 and a lowest
        // point at 200 in the middle.
        mPath.quadTo(left + w / 2f, h + mArcHeight, left + w, h - mArcHeight);
        mPath.lineTo(left + w, 0);
        mPath.close();
        // Save and restore keep the clip from reaching anything drawn after the children.
        canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
