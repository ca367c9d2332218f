/*
 * Forwards each animation frame on a pop-up FAB binding to one of six static PopUpFab update
 * methods, covering the hide and show frames for three items: card, account and a third. The index
 * chosen at construction picks the method, and every call receives the same binding.
 */
package com.ralvirex.premiumapp3.ui.controls;

public final class PopUpFabAnimationListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
	
	public final int index;
	public final com.ralvirex.premiumapp3.databinding.PopUpFabBinding binding;
	
	public PopUpFabAnimationListener(final com.ralvirex.premiumapp3.databinding.PopUpFabBinding binding, final int index) {
		this.index   = index;
		this.binding = binding;
	}
	
	@Override
	public final void onAnimationUpdate(final android.animation.ValueAnimator animation) {
		// Indexes 0 to 2 are hide updates and 3 onward are show updates. Index 5 and any unmatched
		// value reach the third item's show frame.
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.controls.PopUpFab.updateCardHideFrame(   binding, animation);
				return;
			case 1:
				com.ralvirex.premiumapp3.ui.controls.PopUpFab.updateAccountHideFrame(binding, animation);
				return;
			case 2:
				com.ralvirex.premiumapp3.ui.controls.PopUpFab.updatePayPalHideFrame( binding, animation);
				return;
			case 3:
				com.ralvirex.premiumapp3.ui.controls.PopUpFab.updateCardShowScale(   binding, animation);
				return;
			case 4:
				com.ralvirex.premiumapp3.ui.controls.PopUpFab.updateAccountShowFrame(binding, animation);
				return;
			default:
				com.ralvirex.premiumapp3.ui.controls.PopUpFab.updatePayPalShowFrame( binding, animation);
				return;
		}
	}
}
