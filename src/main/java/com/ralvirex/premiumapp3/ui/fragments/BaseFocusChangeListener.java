/*
 * Reports a view's focus gain or loss, as the boolean, to one of three screens that are held as
 * BaseFragment. Selectors 0 and 1 go to the current-location pickup and destination handlers. Any
 * other value goes to the flight-number handler of the flight-pickup screen. The stored fragment
 * is cast in each branch, so it must be that screen's class.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

public final class BaseFocusChangeListener implements View.OnFocusChangeListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final BaseFragment fragment;

    public BaseFocusChangeListener(BaseFragment baseFragment, int i) {
        this.classId = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int i = this.classId;
        BaseFragment baseFragment = this.fragment;
        switch (i) {
            case 0:
                CurrentLocationFragment.onPickupFocusChanged((CurrentLocationFragment) baseFragment, view, z);
                return;
            case 1:
                CurrentLocationFragment.onDestinationFocusChanged((CurrentLocationFragment) baseFragment, view, z);
                return;
            default:
                SelectFlightPickupFragment.handleFlightNumberFocus((SelectFlightPickupFragment) baseFragment, view, z);
                return;
        }
    }
}
