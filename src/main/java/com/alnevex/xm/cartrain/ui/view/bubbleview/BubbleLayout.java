/*
 * Arranges BubbleView children in rows, kept in order of widest text first, and lets each bubble
 * be dragged inside the layout. Each bubble gets a BubbleInfo that is stored both here and on the
 * view. onLayout writes each bubble's base position into its info and places it at base plus its
 * drag offset; onMove changes only the offset, so drags survive later layouts. rowEnd, rowHeight
 * and rowsHeight share one greedy row split by measured width, used by both measure and layout.
 */
package com.alnevex.xm.cartrain.ui.view.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 泡泡布局：泡泡按文字宽度从宽到窄排成若干行，每行居中、行内大小泡泡上下错开，
 * 行与行在可用高度里均匀铺开（放不下时行间重叠）。泡泡可以在布局内拖动。
 */
public class BubbleLayout extends ViewGroup implements BubbleView.MoveListener {

    /** 泡泡与它的 BubbleInfo（BubbleView 不对外提供它持有的那份） */
    private final Map<View, BubbleInfo> mInfos = new HashMap<>();

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加入一个泡泡，放在文字比它窄的第一个泡泡前面，使子 View 保持按文字宽度从宽到窄排列
     */
    public void addViewSortByWidth(BubbleView bubbleView) {
        float width = bubbleView.getTextMeasureWidth();
        int index = 0;
        while (index < getChildCount()
                && ((BubbleView) getChildAt(index)).getTextMeasureWidth() >= width) {
            index++;
        }
        BubbleInfo info = new BubbleInfo(bubbleView);
        mInfos.put(bubbleView, info);
        bubbleView.setBubbleInfo(info);
        bubbleView.setMoveListener(this);
        addView(bubbleView, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A child may be as wide as the whole layout; heights are not limited.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        // An exact height is kept; otherwise the sum of row heights, with no gaps, is used within
        // the parent's limit.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(rowsHeight(width), heightMeasureSpec);
        // The width is the spec size, whatever its mode.
        setMeasuredDimension(width, height);
    }

    /** 所有行的高度之和 */
    private int rowsHeight(int width) {
        int total = 0;
        int start = 0;
        while (start < getChildCount()) {
            int end = rowEnd(start, width);
            total += rowHeight(start, end);
            start = end;
        }
        return total;
    }

    /** 从 start 开始一行放得下的最后一个泡泡之后的下标（一行至少一个） */
    private int rowEnd(int start, int width) {
        int used = 0;
        int end = start;
        while (end < getChildCount()) {
            int w = getChildAt(end).getMeasuredWidth();
            // The end > start check always takes the first bubble, even one wider than the row, so
            // every loop over rows moves forward. Only bubble widths count here; the gaps come
            // from the leftover space in onLayout.
            if (end > start && used + w > width) {
                break;
            }
            used += w;
            end++;
        }
        return end;
    }

    private int rowHeight(int start, int end) {
        int h = 0;
        for (int i = start; i < end; i++) {
            h = Math.max(h, getChildAt(i).getMeasuredHeight());
        }
        return h;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int rows = 0;
        // This first pass only counts rows, so the spare height can be divided among them.
        for (int start = 0; start < getChildCount(); start = rowEnd(start, width)) {
            rows++;
        }
        if (rows == 0) {
            return;
        }
        // 行间距：有富余时上下均分；放不下时为负，行间重叠，最后一行贴底
        int spare = height - rowsHeight(width);
        // Example: height 300 and two rows totalling 240 leave spare 60, so gapY is 20. Three
        // 120-px rows in 300 leave spare -60 and gapY -30: rows start at 0, 90 and 180, and the
        // last ends at 300. A single row that doesn't fit gets gap 0 and sits at the top.
        int gapY = spare >= 0 ? spare / (rows + 1) : (rows > 1 ? spare / (rows - 1) : 0);
        int top = Math.max(gapY, 0);
        int start = 0;
        while (start < getChildCount()) {
            int end = rowEnd(start, width);
            int rowH = rowHeight(start, end);
            int used = 0;
            for (int i = start; i < end; i++) {
                used += getChildAt(i).getMeasuredWidth();
            }
            // Leftover width is split into equal gaps before, between and after the bubbles; e.g.
            // width 300 with two bubbles totalling 180 gives three gaps of 40. A row that
            // overflows gets zero gaps.
            int gapX = Math.max(width - used, 0) / (end - start + 1);
            int left = gapX;
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // 比行高小的泡泡交替靠上、靠下
                int childTop = top + ((i - start) % 2 == 0 ? 0 : rowH - h);
                BubbleInfo info = mInfos.get(child);
                // Children added with plain addView have no info and are placed with no offset.
                if (info != null) {
                    info.baseLeft = left;
                    info.baseTop = childTop;
                    child.layout(left + info.offsetX, childTop + info.offsetY,
                            left + info.offsetX + w, childTop + info.offsetY + h);
                } else {
                    child.layout(left, childTop, left + w, childTop + h);
                }
                left += w + gapX;
            }
            top += rowH + gapY;
            start = end;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Removes the map entry, so the layout no longer holds on to removed bubbles.
        mInfos.remove(child);
    }

    /**
     * 拖动泡泡：按手指位移移动，不出布局边界（速度不用）
     */
    @Override
    public void onMove(BubbleInfo info, int x, int y, int dX, int dY, double velocity) {
        if (info == null) {
            return;
        }
        BubbleView view = info.getView();
        // The move delta is added to the stored offset, so each call moves the bubble on from
        // where the last one left it.
        int left = clamp(info.baseLeft + info.offsetX + dX, 0, getWidth() - view.getWidth());
        int top = clamp(info.baseTop + info.offsetY + dY, 0, getHeight() - view.getHeight());
        // Storing the clamped position, not the raw sum, stops the offset from building up past
        // the edge while the finger is outside.
        info.offsetX = left - info.baseLeft;
        info.offsetY = top - info.baseTop;
        // Lays the bubble out directly without requesting a layout; a later full layout puts it
        // back in the same place from base plus offset.
        view.layout(left, top, left + view.getWidth(), top + view.getHeight());
    }

    private static int clamp(int value, int min, int max) {
        // The inner max keeps the upper bound at least min, so a bubble bigger than the layout is
        // held at 0 instead of getting a reversed range.
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }
}
