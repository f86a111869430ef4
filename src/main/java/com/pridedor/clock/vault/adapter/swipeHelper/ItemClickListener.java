/*
 * A callback contract for row taps, carrying the tapped view, its adapter position and a
 * long-press flag.
 */
package com.pridedor.clock.vault.adapter.swipeHelper;

import android.view.View;

/**
 * Told of a tap on a list row: the row, its position and whether it was a long press.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position, boolean isLongClick);
}
