/*
 * Forwards each frame of a value animation to CarTypePageAdapter.applyAnimatedAlpha along with the
 * view given at construction, so that static method does the per-frame work on that view.
 */
package com.ralvirex.premiumapp3.ui.adapters;

public final class CarTypeAnimationListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
	public final android.view.View view;
	
	public CarTypeAnimationListener(final android.view.View view) {
		super();
		this.view = view;
	}
	
	@Override
	public final void onAnimationUpdate(final android.animation.ValueAnimator animation) {
		com.ralvirex.premiumapp3.ui.adapters.CarTypePageAdapter.applyAnimatedAlpha(animation, view);
	}
}
