/*
 * Grows a view's layout height linearly from zero to targetHeight, then switches it to
 * WRAP_CONTENT on the final frame so its content sets the end size; both fields must be set first.
 */
package com.pridedor.clock.vault.utils;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
	View view;
	int targetHeight;

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.getLayoutParams().height = interpolatedTime == 1.0f ? WindowManager.LayoutParams.WRAP_CONTENT
				: (int) (targetHeight * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
