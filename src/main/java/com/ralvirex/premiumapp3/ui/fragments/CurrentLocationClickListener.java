/*
 * Click listener for the current-location screen's two address fields. Selector 0 forwards to the
 * pickup handler and any other value to the destination handler. The fragment is typed as
 * CurrentLocationFragment directly, so no cast is needed and a wrong type is rejected at compile
 * time.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

public final class CurrentLocationClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final CurrentLocationFragment fragment;

    public CurrentLocationClickListener(CurrentLocationFragment currentLocationFragment, int i) {
        this.classId = i;
        this.fragment = currentLocationFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        CurrentLocationFragment currentLocationFragment = this.fragment;
        switch (i) {
            case 0:
                CurrentLocationFragment.onPickupClicked(currentLocationFragment, view);
                return;
            default:
                CurrentLocationFragment.onDestinationClicked(currentLocationFragment, view);
                return;
        }
    }
}
