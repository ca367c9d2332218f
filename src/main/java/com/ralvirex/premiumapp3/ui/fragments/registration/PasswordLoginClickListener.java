/*
 * Handles the password-login screen's two links by sending each click, with the fragment, to
 * PasswordLoginFragment.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.view.View;

public final class PasswordLoginClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final PasswordLoginFragment fragment;

    public PasswordLoginClickListener(PasswordLoginFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 calls the forgotten-password handler; any other index, not just 1, goes to the
        // use-email handler.
        switch (this.caseIndex) {
            case 0 -> PasswordLoginFragment.onForgottenPasswordClick(this.fragment, view);
            default -> PasswordLoginFragment.onUseEmailClick(this.fragment, view);
        }
    }
}
