/*
 * Drives drag-to-reorder for a RecyclerView. A drag starts on long press and may go in any of four
 * directions, and swiping is turned off. Each move, selection and release is forwarded to the
 * supplied ItemTouchHelperAdapter. onMove reports every move as accepted once it has handed both
 * holders to the adapter, so the adapter must reorder its own data and notify the list.
 */
package com.alnevex.xm.cartrain.callback;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float ALPHA_FULL = 1.0f;

    /**
     * Receives every drag event; it is set once in the constructor.
     */
    private ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed so items can also move sideways in grid layouts; swipe
        // flags of 0 offer no swipe direction.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder,
                         int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                  int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // When a drag ends, the helper calls this with ACTION_STATE_IDLE; that call is skipped so
        // onItemSelect only fires when a holder is picked up.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            mAdapter.onItemSelect(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Adapter notifications made while RecyclerView is computing layout make it throw, so in
        // that case the release is not reported to onItemClear.
        if (!recyclerView.isComputingLayout()) {
            mAdapter.onItemClear(viewHolder);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades the row by how far it has moved; for a width of 400 and dX of -100, alpha = 1
            // - 100/400 = 0.75.
            float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Implemented by the list adapter, which reorders its data on onItemMove and restyles the
     * dragged row on select and clear.
     */
    public interface ItemTouchHelperAdapter {
        void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        void onItemDissmiss(RecyclerView.ViewHolder source);


        void onItemSelect(RecyclerView.ViewHolder source);

        void onItemClear(RecyclerView.ViewHolder source);
    }
}
