/*
 * Runs one of two actions on the stored FallDownToast. Index 0 runs runShowAction, and any other
 * index runs runDismissAction.
 */
package com.ralvirex.premiumapp3.ui.controls;

public final class FallDownRunnable implements Runnable {
	public final int index;
	public final com.ralvirex.premiumapp3.ui.controls.FallDownToast toast;
	
	public FallDownRunnable(final com.ralvirex.premiumapp3.ui.controls.FallDownToast toast, final int index) {
		this.index = index;
		this.toast = toast;
	}
	
	@Override
	public final void run() {
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.controls.FallDownToast.runShowAction(toast);
				return;
			default:
				com.ralvirex.premiumapp3.ui.controls.FallDownToast.runDismissAction(toast);
				return;
		}
	}
}
