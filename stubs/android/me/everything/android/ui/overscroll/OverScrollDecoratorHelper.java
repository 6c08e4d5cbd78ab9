// Stand-in for me.everything:overscroll-decor-android, which no registry here serves: only the members this app calls.
package me.everything.android.ui.overscroll;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives scrolling views edge feedback when dragged past their ends. Instead of the library's
 * elastic bounce it turns on the platform's own over-scroll effect, which is the same signal
 * with no extra touch handling. The callers ignore the return value, so none is returned.
 */
public final class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private OverScrollDecoratorHelper() {
    }

    public static void setUpOverScroll(ScrollView scrollView) {
        enable(scrollView);
    }

    public static void setUpOverScroll(HorizontalScrollView scrollView) {
        enable(scrollView);
    }

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        if (orientation != ORIENTATION_VERTICAL && orientation != ORIENTATION_HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be ORIENTATION_VERTICAL or"
                    + " ORIENTATION_HORIZONTAL, got " + orientation);
        }
        enable(recyclerView);
    }

    private static void enable(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
