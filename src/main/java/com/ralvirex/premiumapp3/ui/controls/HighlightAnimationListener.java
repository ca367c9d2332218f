/*
 * Forwards each frame of a value animation on a HighlightView to one of three static update
 * methods, so one listener class serves the dismiss, show and pulse animators.
 */
package com.ralvirex.premiumapp3.ui.controls;

public final class HighlightAnimationListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
	public final com.ralvirex.premiumapp3.ui.controls.HighlightView view;
	public final int index;
	
	public HighlightAnimationListener(final com.ralvirex.premiumapp3.ui.controls.HighlightView view,
	                                  final int index) {
		this.view  = view;
		this.index = index;
	}
	
	@Override
	public final void onAnimationUpdate(final android.animation.ValueAnimator animation) {
		// Index 0 is dismiss and 1 is show. Index 2 and any other value drive the pulse.
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.controls.HighlightView.onDismissFractionUpdate(view, animation);
				return;
			case 1:
				com.ralvirex.premiumapp3.ui.controls.HighlightView.onShowFractionUpdate(   view, animation);
				return;
			default:
				com.ralvirex.premiumapp3.ui.controls.HighlightView.onPulseUpdate(          view, animation);
				return;
		}
	}
}
