/*
 * Routes clicks on the returning-user login page to PreviousLoginPageFragment, one handler per
 * index, so the same class can back each sign-in button and the terms link.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.view.View;

public final class PreviousLoginPageClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final PreviousLoginPageFragment fragment;

    public PreviousLoginPageClickListener(PreviousLoginPageFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 to 4 cover login, Google, Facebook, Apple and other options; any remaining
        // value, for instance 5 or 12, reaches the terms handler.
        switch (this.caseIndex) {
            case 0 -> PreviousLoginPageFragment.handleLoginClick(this.fragment, view);
            case 1 -> PreviousLoginPageFragment.handleGoogleLoginClick(this.fragment, view);
            case 2 -> PreviousLoginPageFragment.handleFacebookLoginClick(this.fragment, view);
            case 3 -> PreviousLoginPageFragment.handleAppleLoginClick(this.fragment, view);
            case 4 -> PreviousLoginPageFragment.handleOtherLoginClick(this.fragment, view);
            default -> PreviousLoginPageFragment.handleTermsClick(this.fragment, view);
        }
    }
}
