/*
 * Gives each RecyclerView item spacing on its left, right and bottom but none on top, so
 * horizontal neighbours end up two times spacing apart; for example, spacing 8 gives a 16 px gap.
 */
package com.pridedor.clock.vault.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
    }

}
