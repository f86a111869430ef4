/*
 * Shrinks a view's layout height linearly from initialHeight toward zero each frame, then sets it
 * GONE on the final frame; both fields must be set before the animation starts.
 */
package com.pridedor.clock.vault.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {
	View view;
	int initialHeight;

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime == 1.0f) {
			view.setVisibility(View.GONE);
		} else {
			view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
			view.requestLayout();
		}
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
