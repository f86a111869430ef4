// Stand-in for SwipeMenuRecyclerView (JitPack only, not served here): a row whose first child is
// its content and whose second child is its menu, hidden until the row is swiped to the left.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class SwipeHorizontalMenuLayout extends LinearLayout {
    private final int touchSlop;
    private float downX;

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menu().setVisibility(GONE);
    }

    private View menu() {
        return getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            // Shows or hides the whole menu at once past the slop; the library slides it with the
            // finger.
            menu().setVisibility(event.getX() < downX ? VISIBLE : GONE);
            return true;
        }
        return false;
    }

    /** A swipe on content that took no touch of its own; the row's click is cancelled by it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onInterceptTouchEvent(event)) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void smoothCloseMenu() {
        // Hides at once; the library slides the menu shut.
        menu().setVisibility(GONE);
    }
}
