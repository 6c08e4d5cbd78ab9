/*
 * Adds pull-down refresh and pull-up load-more to a ListView. The refresh header is a header view
 * whose layout height follows the damped drag, and the footer, added on the first setAdapter,
 * grows its content's bottom margin when pulled. onTouchEvent turns drag distance into header
 * height or footer margin; on release it may fire onRefresh or onLoadMore, and a Scroller applied
 * in computeScroll animates the return. mPullRefreshing and mPullLoading block repeated callbacks
 * until the caller calls stopRefresh or stopLoadMore. Reaching the end can also start loading, and
 * every scroll event is forwarded to an outside listener.
 */
package com.alnevex.xm.cartrain.ui.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 刷新头部始终是列表第0项（未下拉时高度为0），加载更多的底部在第一次setAdapter时加在最后。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 拖动距离的阻尼 */
    private static final float OFFSET_RADIO = 1.8f;
    /** 上拉超过这个距离(dp)松手即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    private static final int SCROLL_DURATION = 300;
    /**
     * Tells computeScroll whether the running Scroller animates the header height or the footer
     * margin.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;

    /**
     * Shared by header and footer to choose the progress circle and hint text.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * -1 means no previous y; onTouchEvent then takes the current position, so the first delta
     * after a missed ACTION_DOWN is zero.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListener;

    private HeaderView mHeader;
    private FooterView mFooter;
    private boolean mFooterAdded = false;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = true;
    private boolean mEnableAutoLoad = true;
    private boolean mPullLoading = false;
    /** 已经没有更多数据 */
    private boolean mListEnd = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        // Registers the list itself through super, because the overridden setOnScrollListener only
        // stores an outside listener for forwarding.
        super.setOnScrollListener(this);
        mHeader = new HeaderView(context);
        // Added as non-selectable; at height 0 it stays invisible until pulled.
        addHeaderView(mHeader, null, false);
        mFooter = new FooterView(context);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，保证它在所有头部、数据之后
        if (!mFooterAdded) {
            mFooterAdded = true;
            // Added before super.setAdapter, so the adapter that ListView wraps around the
            // caller's adapter already contains the footer.
            addFooterView(mFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    /** 下拉刷新开关 */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE hides the hint; pulling itself is blocked by the mEnablePullRefresh checks in
        // onTouchEvent.
        mHeader.content.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** 上拉加载开关 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
        }
        // Resets the margin to 0; updateFooterHint hides the footer when loading is off.
        resetFooterView();
    }

    /** 滑到底部时自动加载更多 */
    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    /** 设置是否已到列表末尾（没有更多数据） */
    public void setXListViewListEnd(boolean end) {
        mListEnd = end;
        updateFooterHint();
    }

    /** 底部恢复为初始状态 */
    public void resetFooterView() {
        mFooter.setBottomMargin(0);
        updateFooterHint();
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // 自己的滚动监听保留，外部的转发
        mScrollListener = l;
    }

    /** 代码触发刷新：显示刷新头部并回调onRefresh */
    public void autoRefresh() {
        if (mEnablePullRefresh) {
            // With pull refresh off, the callback still fires and mPullRefreshing is still set,
            // but the header stays closed.
            mHeader.setVisibleHeight(mHeader.contentHeight());
            mHeader.setState(STATE_LOADING);
        }
        mPullRefreshing = true;
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        // Clearing the flag before resetHeaderHeight makes it animate the header to 0 rather than
        // hold it open at content height.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
        mHeader.setState(STATE_NORMAL);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        updateFooterHint();
    }

    private int dataCount() {
        // getCount includes header and footer views; e.g. 12 rows with one of each leaves 10 data
        // rows.
        return getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    private void updateFooterHint() {
        // The footer hides while loading is off or there is no data; otherwise loading wins over
        // end of list, and a pull margin past 50dp selects READY over NORMAL.
        if (!mEnablePullLoad || dataCount() <= 0) {
            mFooter.hide();
            return;
        }
        mFooter.show();
        if (mPullLoading) {
            mFooter.setState(STATE_LOADING);
        } else if (mListEnd) {
            mFooter.setEnd();
        } else {
            mFooter.setState(mFooter.getBottomMargin() > dp(PULL_LOAD_MORE_DELTA) ? STATE_READY : STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        // These guards stop a second onLoadMore, since repeated onScroll calls at the bottom and
        // footer clicks all land here.
        if (!mEnablePullLoad || mListEnd || mPullLoading || mPullRefreshing || dataCount() <= 0) {
            return;
        }
        mPullLoading = true;
        updateFooterHint();
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        // Adds the damped delta to the current height; setVisibleHeight floors the result at 0, so
        // an upward drag closes the header.
        mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // The label switches to READY once the header opens beyond its full content height.
            mHeader.setState(mHeader.getVisibleHeight() > mHeader.contentHeight() ? STATE_READY : STATE_NORMAL);
        }
        // Keeps position 0 at the top while the header height changes.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeader.getVisibleHeight();
        if (height == 0) {
            return;
        }
        // 刷新中且未完全露出时不回弹
        if (mPullRefreshing && height <= mHeader.contentHeight()) {
            return;
        }
        // A refresh in progress settles at full content height, otherwise at 0; e.g. released at
        // 300px with 168px content (56dp at density 3), it animates by -132 to 168.
        int finalHeight = mPullRefreshing ? mHeader.contentHeight() : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = mFooter.getBottomMargin() + (int) delta;
        mFooter.setBottomMargin(height);
        updateFooterHint();
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooter.getBottomMargin();
        // Animates the margin from its current value back to 0 over 300ms.
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The raw screen y of consecutive events gives the drag step, positive when
                // pulling down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Header pull applies at the top when the header is already open or the finger
                // moves down; dividing by 1.8 damps it, so a 90px drag opens 50px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && !mListEnd && getLastVisiblePosition() == getCount() - 1
                        && (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
                    // The footer uses the opposite sign, so moving up grows the margin; this is
                    // skipped once setXListViewListEnd(true) marks no more data.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Any other action, including UP and CANCEL, ends the drag. At the top, a header
                // opened past its content height starts a refresh; at the bottom, a footer pulled
                // past 50dp starts loading; both are then animated back.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeader.getVisibleHeight() > mHeader.contentHeight()) {
                        mPullRefreshing = true;
                        mHeader.setState(STATE_LOADING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (mFooter.getBottomMargin() > dp(PULL_LOAD_MORE_DELTA)) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, its current y is written to the header height or footer margin
        // chosen by mScrollBack, and postInvalidate requests the next frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                mHeader.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooter.setBottomMargin(mScroller.getCurrY());
                updateFooterHint();
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 自动加载：最后一项（底部）露出时
        if (mEnableAutoLoad && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // totalItemCount counts the header and footer, so this fires once the footer is on
            // screen; the guards in startLoadMore limit it to one load at a time.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Converts dp to pixels, dropping any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** 刷新、加载更多回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 头部和底部的内容行：进度圈 + 提示文字 */
    private class HintRow extends LinearLayout {
        final ProgressBar progress;
        final TextView hint;

        HintRow(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context);
            progress.setVisibility(View.GONE);
            // The progress circle is 20dp and stays hidden until a loading state.
            addView(progress, new LinearLayout.LayoutParams(dp(20), dp(20)));
            hint = new TextView(context);
            hint.setTextColor(Color.GRAY);
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            hint.setPadding(dp(8), 0, 0, 0);
            addView(hint);
        }
    }

    /** 刷新头部：外层高度随下拉变化，内容贴底显示 */
    private class HeaderView extends LinearLayout {
        final HintRow content;
        final ProgressBar progress;
        final TextView hint;

        HeaderView(Context context) {
            super(context);
            // Bottom gravity keeps the 56dp content at the lower edge, so a partly opened header
            // reveals it from the bottom.
            setGravity(Gravity.BOTTOM);
            content = new HintRow(context);
            progress = content.progress;
            hint = content.hint;
            addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight()));
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        int contentHeight() {
            return dp(56);
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Floored at 0 so an upward drag cannot give a negative height.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setState(int state) {
            progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
            if (state == STATE_LOADING) {
                hint.setText("正在刷新...");
            } else if (state == STATE_READY) {
                hint.setText("松开刷新数据");
            } else {
                hint.setText("下拉刷新");
            }
        }
    }

    /** 加载更多底部：上拉时增大底部外边距 */
    private class FooterView extends LinearLayout {
        final HintRow content;
        final ProgressBar progress;
        final TextView hint;

        FooterView(Context context) {
            super(context);
            content = new HintRow(context);
            progress = content.progress;
            hint = content.hint;
            // The content row is 48dp; pulling adds bottom margin below it.
            addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            hide();
        }

        void setBottomMargin(int margin) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
            // Floored at 0, like the header height.
            lp.bottomMargin = Math.max(0, margin);
            content.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LinearLayout.LayoutParams) content.getLayoutParams()).bottomMargin;
        }

        void setState(int state) {
            progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
            if (state == STATE_LOADING) {
                hint.setText("正在加载...");
            } else if (state == STATE_READY) {
                hint.setText("松开载入更多");
            } else {
                hint.setText("查看更多");
            }
        }

        void setEnd() {
            progress.setVisibility(View.GONE);
            hint.setText("没有更多了");
        }

        void show() {
            content.setVisibility(View.VISIBLE);
        }

        /** 隐藏内容（底部仍在列表中，只是不占高度） */
        void hide() {
            content.setVisibility(View.GONE);
        }
    }
}
