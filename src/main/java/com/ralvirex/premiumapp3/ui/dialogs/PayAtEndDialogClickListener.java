/*
 * Click listener for the pay-at-end dialog. Selector 0 sends the click to the pay handler and any
 * other value to the cancel handler, and each handler receives the stored dialog and the clicked
 * view. Two instances with different selectors can share one dialog.
 */
package com.ralvirex.premiumapp3.ui.dialogs;

import android.view.View;

public final class PayAtEndDialogClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final PayAtEndDialogFragment fragment;

    public PayAtEndDialogClickListener(PayAtEndDialogFragment payAtEndDialogFragment, int i) {
        this.classId = i;
        this.fragment = payAtEndDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        PayAtEndDialogFragment payAtEndDialogFragment = this.fragment;
        switch (i) {
            case 0:
                PayAtEndDialogFragment.onPayClick(payAtEndDialogFragment, view);
                return;
            default:
                PayAtEndDialogFragment.onCancelClick(payAtEndDialogFragment, view);
                return;
        }
    }
}
