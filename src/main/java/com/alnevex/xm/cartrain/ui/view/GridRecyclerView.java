package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义的Grid展示的RecyclerView布局
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Supplies grid row and column data so a GridLayoutAnimationController can animate
     * RecyclerView items. Without an adapter or with a non-grid manager, the default params are
     * used.
     */
    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager lm = getLayoutManager();
        Adapter a = this.getAdapter();
        if (a == null || !(lm instanceof GridLayoutManager)) {
            super.attachLayoutAnimationParameters(child, params, index, count);
            return;
        }
        // Any params already attached must be grid parameters, or this cast fails.
        GridLayoutAnimationController.AnimationParameters animParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
        if (animParams == null) {
            // If there are no animation parameters, create new once and attach them to the LayoutParams.
            animParams = new GridLayoutAnimationController.AnimationParameters();
            params.layoutAnimationParameters = animParams;
        }
        animParams.count = count;
        animParams.index = index;
        int columns = ((GridLayoutManager) lm).getSpanCount();
        animParams.columnsCount = columns;
        animParams.rowsCount = (count + columns - 1) / columns;
        // Positions are counted from the last item. Example: 6 items in 3 columns give rowsCount
        // 2, index 0 lands at row 0 column 0, and index 5 at row 1 column 2. With 7 items, rowsCount
        // is 3 and index 0 lands at row 0 column 2.
        final int invertedIndex = count - 1 - index;
        animParams.column = columns - 1 - (invertedIndex % columns);
        animParams.row = animParams.rowsCount - 1 - invertedIndex / columns;
    }
}
