/*
 * Shows banner items as swipeable full-size image pages, with a dot row and an optional caption
 * along the bottom. setBannerData copies the items into mData, which the inner pager adapter reads
 * to build pages and the indicator reads to draw dots. Auto-play runs on a main-looper Handler:
 * mAutoPlayTask advances the pager every 3 seconds while mPlaying is set. Page changes reschedule
 * it, drags pause it, and attaching or detaching the view starts or stops it. Image loading and
 * click handling are left to the XBannerAdapter and OnItemClickListener the caller sets.
 */
package com.alnevex.xm.cartrain.ui.xbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnevex.xm.cartrain.ui.xbanner.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple auto-scrolling image banner: a ViewPager of ImageViews, a row of dot indicators and,
 * when the items have titles, a caption for the current item. Images are loaded by the
 * {@link XBannerAdapter} given to {@link #loadImage}.
 */
public class XBanner extends FrameLayout {

    /** Loads the image for one page; {@code view} is the page's ImageView. */
    public interface XBannerAdapter {
        /**
         * Called each time a page is created, including after every rebuild, so it can run many
         * times for the same model.
         */
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    /** Called when a page is clicked; {@code position} is the index into the model list. */
    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final long AUTO_PLAY_INTERVAL_MS = 3000;
    private static final int DOT_SELECTED = Color.WHITE;
    private static final int DOT_NORMAL = 0x80888888;

    private final List<BaseBannerInfo> mData = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewPager mPager;
    private LinearLayout mBottomBar;
    private LinearLayout mDots;
    private TextView mTitle;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mClickListener;
    private boolean mAutoPlayAble = true;
    private boolean mPlaying;

    /**
     * Advances one page and posts itself again; it clears mPlaying and stops once auto-play is off
     * or fewer than two items remain. Wrapping by modulo means that with 3 items, page 2 goes to
     * page 0, scrolling back to the first page.
     */
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mData.size();
            if (!mPlaying || !mAutoPlayAble || count < 2) {
                mPlaying = false;
                return;
            }
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
            // Removing before posting leaves at most one pending run, even when onPageSelected has
            // already scheduled one.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        mPager.setAdapter(new BannerPagerAdapter());
        // Any page change, from a swipe or from auto-play, refreshes the dots and caption and
        // restarts the 3-second wait.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                if (mPlaying) {
                    scheduleNext();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A user drag cancels the pending advance but leaves mPlaying set, so once
                // scrolling settles the next advance comes a full interval later.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandler.removeCallbacks(mAutoPlayTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && mPlaying) {
                    scheduleNext();
                }
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = dp(6);
        mBottomBar = new LinearLayout(context);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mBottomBar.setPadding(dp(10), pad, dp(10), pad);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setVisibility(GONE);
        // Weight 1 gives the caption the space left of the dots and ends it in an ellipsis when it
        // is too long.
        mBottomBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        mDots.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.addView(mDots, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /** Replaces the items and rebuilds the pages; an empty or null list shows nothing. */
    public void setBannerData(List<? extends BaseBannerInfo> models) {
        mData.clear();
        if (models != null) {
            mData.addAll(models);
        }
        // Notifying before setCurrentItem lets the pager see the new count, and because
        // getItemPosition returns POSITION_NONE, every old page is dropped.
        mPager.getAdapter().notifyDataSetChanged();
        if (!mData.isEmpty()) {
            mPager.setCurrentItem(0, false);
        }
        // An empty list leaves no dots and passes -1, which hides the caption.
        buildIndicator();
        // startAutoPlay first cancels any earlier schedule, so repeated calls never stack posts.
        startAutoPlay();
    }

    /** Sets the image loader; pages already shown are rebuilt so that it applies to them too. */
    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        mPager.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /** Turns auto-play on (starting it when there are 2+ items) or off (stopping it). */
    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        if (autoPlayAble) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /** Starts advancing a page every 3 seconds, if auto-play is on, there are 2+ items and the banner is on screen. */
    public void startAutoPlay() {
        stopAutoPlay();
        // Off screen nothing is scheduled; onAttachedToWindow calls this again once the banner is
        // attached.
        if (mAutoPlayAble && mData.size() >= 2 && isAttachedToWindow()) {
            mPlaying = true;
            scheduleNext();
        }
    }

    public void stopAutoPlay() {
        mPlaying = false;
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    private void scheduleNext() {
        mHandler.removeCallbacks(mAutoPlayTask);
        mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before detaching stops the handler from advancing a banner that is no longer
        // shown.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        mDots.removeAllViews();
        int size = dp(6);
        for (int i = 0; i < mData.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            mDots.addView(dot, lp);
        }
        // Uses the pager's current item so the highlighted dot matches it, e.g. item 0 after
        // setBannerData.
        updateIndicator(mData.isEmpty() ? -1 : mPager.getCurrentItem());
    }

    private void updateIndicator(int current) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            // Each dot gets its own new drawable on every update, so setting one dot's colour
            // never touches another.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == current ? DOT_SELECTED : DOT_NORMAL);
            mDots.getChildAt(i).setBackground(d);
        }
        // An out-of-range index, such as -1 for an empty list, counts as no title; the bar then
        // turns transparent and shows only the dots.
        String title = current >= 0 && current < mData.size()
                ? mData.get(current).getXBannerTitle() : null;
        if (TextUtils.isEmpty(title)) {
            mTitle.setText(null);
            mTitle.setVisibility(GONE);
            mBottomBar.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mTitle.setText(title);
            mTitle.setVisibility(VISIBLE);
            mBottomBar.setBackgroundColor(0x55000000);
        }
    }

    /**
     * Converts dp to pixels, rounded to the nearest whole pixel.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE; // always rebuild pages on notifyDataSetChanged
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Built fresh for each position; model and position are captured here, and they stay
            // matched because any data change rebuilds all pages.
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final Object model = mData.get(position);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(XBanner.this, model, image, position);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Without a loader the page stays blank until loadImage rebuilds the pages.
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, model, image, position);
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
