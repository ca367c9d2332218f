/*
 * Sends clicks on the telephone step to either the continue handler or the dial-code handler of
 * TelephoneFragment.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.view.View;

public final class TelephoneClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final TelephoneFragment fragment;

    public TelephoneClickListener(TelephoneFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 continues; every other index, including negatives, calls the dial-code handler.
        switch (this.caseIndex) {
            case 0 -> TelephoneFragment.onContinueClick(this.fragment, view);
            default -> TelephoneFragment.onDialCodeClick(this.fragment, view);
        }
    }
}
