/*
 * Serves the tappable controls on the login page from one listener class, sending clicks to
 * LoginPageFragment handlers for phone, dial code, email, Google, Facebook, Apple or terms.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.view.View;

public final class LoginPageClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final LoginPageFragment fragment;

    public LoginPageClickListener(LoginPageFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 to 5 pick the sign-in routes and the dial-code container; the default catches
        // every other value and calls the terms handler.
        switch (this.caseIndex) {
            case 0 -> LoginPageFragment.clickContinueWithPhone(this.fragment, view);
            case 1 -> LoginPageFragment.clickDialCodeContainer(this.fragment, view);
            case 2 -> LoginPageFragment.clickContinueWithEmail(this.fragment, view);
            case 3 -> LoginPageFragment.clickContinueWithGoogle(this.fragment, view);
            case 4 -> LoginPageFragment.clickContinueWithFacebook(this.fragment, view);
            case 5 -> LoginPageFragment.clickContinueWithApple(this.fragment, view);
            default -> LoginPageFragment.clickTerms(this.fragment, view);
        }
    }
}
