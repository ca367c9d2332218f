/*
 * Runs one of two dialog routines on the stored dialog fragment. Selector 0 calls the custom
 * message dialog's delayed transition, and any other value runs the rate-booking dialog's star
 * animation. The fragment must be the class its selector casts to, or run throws
 * ClassCastException.
 */
package com.ralvirex.premiumapp3.ui.dialogs;

import androidx.fragment.app.DialogFragment;

public final class DialogDismissRunnable implements Runnable {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final DialogFragment dialogFragment;

    public DialogDismissRunnable(DialogFragment dialogFragment, int i) {
        this.classId = i;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void run() {
        int i = this.classId;
        DialogFragment dialogFragment = this.dialogFragment;
        switch (i) {
            case 0:
                CustomMessageDialogFragment.invokeAnimTransitionDelayed((CustomMessageDialogFragment) dialogFragment);
                return;
            default:
                RateBookingDialogFragment.runStarAnimation((RateBookingDialogFragment) dialogFragment);
                return;
        }
    }
}
