/*
 * Observes two streams for ValidationCodeFragment, a Unit-valued event and an Intent, and routes
 * each by the construction-time index.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.content.Intent;

import androidx.lifecycle.Observer;

import kotlin.Unit;

public final class ValidationCodeObserver implements Observer {
    public final int caseIndex;
    public final ValidationCodeFragment fragment;

    public ValidationCodeObserver(ValidationCodeFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The emitted value is cast in each branch. Index 0 must observe Unit emissions and any
        // other index Intent emissions, or a ClassCastException follows.
        switch (this.caseIndex) {
            case 0 -> ValidationCodeFragment.handleEvent(this.fragment, (Unit) obj);
            default -> ValidationCodeFragment.handleIntent(this.fragment, (Intent) obj);
        }
    }
}
