/*
 * Spaces items in a two-column RecyclerView grid. Every item gets margin above and below. Even
 * adapter positions get normal on the left and margin on the right, and odd positions the reverse.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int margin, normal;

    public SpaceItemDecoration(int normalMargin, int margin) {
        this.normal = normalMargin;
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = margin;
        outRect.bottom=margin;
        // For example, with normal 16 and margin 8, position 0 gets left 16 and right 8, and
        // position 1 gets left 8 and right 16. NO_POSITION, which is -1, gives a remainder of -1
        // and matches neither branch.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.right = margin;
            outRect.left = normal;
        } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
            outRect.right = normal;
            outRect.left = margin;
        }
    }

}
