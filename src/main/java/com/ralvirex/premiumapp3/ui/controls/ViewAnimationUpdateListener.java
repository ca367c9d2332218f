/*
 * Forwards each animation frame to a static update method on one of three custom views. The stored
 * View is cast to ArchView, PromoProgressBar or SkeletonLoadingView according to the index.
 */
package com.ralvirex.premiumapp3.ui.controls;

public final class ViewAnimationUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
	public final android.view.View view;
	public final int index;
	
	public ViewAnimationUpdateListener(final android.view.View view, final int index) {
		this.view  = view;
		this.index = index;
	}
	
	@Override
	public final void onAnimationUpdate(final android.animation.ValueAnimator animation) {
		// The view's class must match the index, since the cast runs on every frame and a mismatch
		// throws ClassCastException. Any index other than 0 or 1 means SkeletonLoadingView.
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.controls.ArchView.applyAnimatedValue(           (com.ralvirex.premiumapp3.ui.controls.ArchView) view, animation);
				return;
			case 1:
				com.ralvirex.premiumapp3.ui.controls.PromoProgressBar.updateRotation(       (com.ralvirex.premiumapp3.ui.controls.PromoProgressBar) view, animation);
				return;
			default:
				com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView.applyAnimatedValue((com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView) view, animation);
				return;
		}
	}
}
