// Stand-in for SwipeMenuRecyclerView (JitPack only, not served here): the list whose rows are
// SwipeHorizontalMenuLayouts; a plain RecyclerView.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {
    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
