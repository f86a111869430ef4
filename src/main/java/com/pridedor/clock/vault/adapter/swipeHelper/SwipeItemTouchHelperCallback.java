/*
 * Bridges RecyclerView's ItemTouchHelper to a SwipeItemTouchHelperAdapter: ItemTouchHelper calls
 * these overrides during gestures, and each one forwards adapter positions to the adapter given at
 * construction.
 */
package com.pridedor.clock.vault.adapter.swipeHelper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands a swipe to either side on to the adapter's onItemDismiss, a drag to its onItemMove.
 */
public class SwipeItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final SwipeItemTouchHelperAdapter adapter;

    public SwipeItemTouchHelperCallback(SwipeItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0 and swipe flags are START | END, so every row can be swiped
        // horizontally either way and none is enabled for dragging.
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is ignored, so both swipe sides dismiss the same way; the adapter has to
        // remove the row and notify the list itself.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
