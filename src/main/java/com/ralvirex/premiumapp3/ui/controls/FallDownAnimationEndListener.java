/*
 * Forwards the end of a dynamic animation on a FallDownToast to one of its two static end
 * handlers. Each handler receives the toast and every value the end callback gets, including
 * whether the animation was canceled.
 */
package com.ralvirex.premiumapp3.ui.controls;

public final class FallDownAnimationEndListener implements androidx.dynamicanimation.animation.DynamicAnimation.OnAnimationEndListener {
	public final int index;
	public final com.ralvirex.premiumapp3.ui.controls.FallDownToast toast;
	
	public FallDownAnimationEndListener(final FallDownToast fallDownToast, final int index) {
		this.index = index;
		this.toast = fallDownToast;
	}
	
	@Override
	public final void onAnimationEnd(final androidx.dynamicanimation.animation.DynamicAnimation animation,
	                                 final boolean canceled, final float value, final float velocity) {
		// Index 0 is the fling end, and any other index is the drag spring end.
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.controls.FallDownToast.onFlingEnd(toast, animation, canceled, value, velocity);
				return;
			default:
				com.ralvirex.premiumapp3.ui.controls.FallDownToast.onDragSpringEnd(toast, animation, canceled, value, velocity);
				return;
		}
	}
}
