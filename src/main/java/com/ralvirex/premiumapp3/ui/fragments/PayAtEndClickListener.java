/*
 * Routes clicks from the pay-at-end screen to static handlers on PayAtEndFragment. One listener
 * class serves ten controls, each told apart by the index given when the listener is created.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

public final class PayAtEndClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final PayAtEndFragment fragment;

    public PayAtEndClickListener(PayAtEndFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 to 8 map one-to-one to handlers. Any other value, for example 9 or -1, falls
        // to the default and applies a zero custom tip.
        switch (this.caseIndex) {
            case 0 -> PayAtEndFragment.payNowClicked(this.fragment, view);
            case 1 -> PayAtEndFragment.paymentMethodClicked(this.fragment, view);
            case 2 -> PayAtEndFragment.enterCustomTipClicked(this.fragment, view);
            case 3 -> PayAtEndFragment.confirmCustomTipClicked(this.fragment, view);
            case 4 -> PayAtEndFragment.clearCustomTipClicked(this.fragment, view);
            case 5 -> PayAtEndFragment.selectFirstPresetTip(this.fragment, view);
            case 6 -> PayAtEndFragment.selectSecondPresetTip(this.fragment, view);
            case 7 -> PayAtEndFragment.selectThirdPresetTip(this.fragment, view);
            case 8 -> PayAtEndFragment.noTipSelected(this.fragment, view);
            default -> PayAtEndFragment.applyZeroCustomTip(this.fragment, view);
        }
    }
}
