/*
 * Routes clicks on the about screen to nine static handlers of AboutFragment. Selectors 0 to 7 map
 * one-to-one onto the first eight handlers in the switch, in order from the phone handler to the
 * terms-of-service handler. One instance holds one selector, so each clickable item needs its own
 * instance.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

public final class AboutClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final AboutFragment fragment;

    public AboutClickListener(AboutFragment aboutFragment, int i) {
        this.classId = i;
        this.fragment = aboutFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        AboutFragment aboutFragment = this.fragment;
        switch (i) {
            case 0:
                AboutFragment.onPhoneClick(aboutFragment, view);
                return;
            case 1:
                AboutFragment.onEmailClick(aboutFragment, view);
                return;
            case 2:
                AboutFragment.onWebsiteClick(aboutFragment, view);
                return;
            case 3:
                AboutFragment.onFacebookClick(aboutFragment, view);
                return;
            case 4:
                AboutFragment.onTwitterClick(aboutFragment, view);
                return;
            case 5:
                AboutFragment.onIgoClick(aboutFragment, view);
                return;
            case 6:
                AboutFragment.onCreditsClick(aboutFragment, view);
                return;
            case 7:
                AboutFragment.onTosClick(aboutFragment, view);
                return;
            // Also catches selectors above 8 and below 0, so a wrong number goes to the
            // privacy-policy handler rather than failing.
            default:
                AboutFragment.onPrivacyPolicyClick(aboutFragment, view);
                return;
        }
    }
}
