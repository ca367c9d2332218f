package com.ralvirex.premiumapp3.ui.fragments;

import android.view.ViewTreeObserver;

/**
 * Layout callback for the location screen; 0 handles the first ready layout, any other id map
 * layout changes.
 */
public final class CurrentLocationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final CurrentLocationFragment fragment;

    public CurrentLocationLayoutListener(CurrentLocationFragment currentLocationFragment, int i) {
        this.classId = i;
        this.fragment = currentLocationFragment;
    }

    @Override
    public final void onGlobalLayout() {
        int i = this.classId;
        CurrentLocationFragment currentLocationFragment = this.fragment;
        switch (i) {
            case 0:
                CurrentLocationFragment.onFirstLayoutReady(currentLocationFragment);
                return;
            default:
                CurrentLocationFragment.onMapLayoutChanged(currentLocationFragment);
                return;
        }
    }
}
