/*
 * Dispatches clicks on the payment step of registration to AddPaymentRegisterFragment handlers for
 * Google Pay, PayPal, card entry or skipping, picked by a construction-time index.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.view.View;

public final class AddPaymentRegisterClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final AddPaymentRegisterFragment fragment;

    public AddPaymentRegisterClickListener(AddPaymentRegisterFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0, 1 and 2 are matched explicitly; any other index, such as 3 or -1, goes to the
        // skip handler.
        switch (this.caseIndex) {
            case 0 -> AddPaymentRegisterFragment.onGooglePayClick(this.fragment, view);
            case 1 -> AddPaymentRegisterFragment.onAddPayPalClick(this.fragment, view);
            case 2 -> AddPaymentRegisterFragment.onAddCardClick(this.fragment, view);
            default -> AddPaymentRegisterFragment.onSkipClick(this.fragment, view);
        }
    }
}
