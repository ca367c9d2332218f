/*
 * Dispatches clicks on the code-validation screen to ValidationCodeFragment handlers for
 * continuing, resending the code or changing the number.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.view.View;

public final class ValidationCodeClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final ValidationCodeFragment fragment;

    public ValidationCodeClickListener(ValidationCodeFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 continues and 1 resends; the default branch treats any other index as a number
        // change.
        switch (this.caseIndex) {
            case 0 -> ValidationCodeFragment.onContinueClick(this.fragment, view);
            case 1 -> ValidationCodeFragment.onResendClick(this.fragment, view);
            default -> ValidationCodeFragment.onChangeNumberClick(this.fragment, view);
        }
    }
}
