/*
 * A contract an adapter implements to receive row moves and swipe dismissals by adapter position.
 */
package com.pridedor.clock.vault.adapter.swipeHelper;

/**
 * An adapter whose rows can be dragged and swiped away.
 */
public interface SwipeItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
