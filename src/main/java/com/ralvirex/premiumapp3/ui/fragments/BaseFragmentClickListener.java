/*
 * Click listener shared by three unrelated screens through their BaseFragment type. Selector 0
 * confirms on the add-account screen, 1 closes the app-not-enabled screen, and any other value
 * confirms the driver note. The selector and the fragment class must agree, or the cast inside the
 * chosen branch throws ClassCastException.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

public final class BaseFragmentClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final BaseFragment fragment;

    public BaseFragmentClickListener(BaseFragment baseFragment, int i) {
        this.classId = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        BaseFragment baseFragment = this.fragment;
        switch (i) {
            case 0:
                AddAccountFragment.onConfirmClick((AddAccountFragment) baseFragment, view);
                return;
            case 1:
                AppNotEnabledFragment.onCloseClick((AppNotEnabledFragment) baseFragment, view);
                return;
            default:
                DriverNoteFragment.onNoteConfirmClick((DriverNoteFragment) baseFragment, view);
                return;
        }
    }
}
