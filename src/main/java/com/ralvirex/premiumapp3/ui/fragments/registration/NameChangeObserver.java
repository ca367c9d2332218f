/*
 * Observes name values and routes each one to NameFragment as a first or last name, depending on
 * the index.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import androidx.lifecycle.Observer;

public final class NameChangeObserver implements Observer {
    public final int caseIndex;
    public final NameFragment fragment;

    public NameChangeObserver(NameFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null emission becomes an empty string, so the handlers never receive null; a
        // non-String value throws here.
        String name = obj == null ? "" : (String) obj;
        switch (this.caseIndex) {
            case 0 -> NameFragment.onFirstNameChanged(this.fragment, name);
            default -> NameFragment.onLastNameChanged(this.fragment, name);
        }
    }
}
