/*
 * Routes a click to one of two custom views held as a FrameLayout. Index 0 casts it to
 * CardViewEditText for the password visibility toggle, and any other index casts it to
 * FallDownToast for the dismiss button. The layout's class must match the index, or the cast fails
 * on click.
 */
package com.ralvirex.premiumapp3.ui.controls;

public final class FallDownClickListener implements android.view.View.OnClickListener {
	public final int index;
	public final android.widget.FrameLayout layout;
	
	public FallDownClickListener(final android.widget.FrameLayout layout, final int index) {
		this.index  = index;
		this.layout = layout;
	}
	
	@Override
	public final void onClick(final android.view.View v) {
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.controls.CardViewEditText.onPasswordVisibilityClick((com.ralvirex.premiumapp3.ui.controls.CardViewEditText) layout, v);
				return;
			default:
				com.ralvirex.premiumapp3.ui.controls.FallDownToast.onDismissButtonClick((com.ralvirex.premiumapp3.ui.controls.FallDownToast) layout, v);
				return;
		}
	}
}
