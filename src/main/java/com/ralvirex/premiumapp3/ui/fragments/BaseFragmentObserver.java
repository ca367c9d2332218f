/*
 * Observer that takes a Kotlin Unit event and forwards it together with the stored fragment.
 * Selector 0 tells the booking screen that a bitmap has loaded, and any other value refreshes the
 * drawer's menu items. The value is cast to Unit, so only Unit or null emissions are accepted.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import androidx.lifecycle.Observer;

import kotlin.Unit;

public final class BaseFragmentObserver implements Observer {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final BaseFragment fragment;

    public BaseFragmentObserver(BaseFragment baseFragment, int i) {
        this.classId = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.classId;
        BaseFragment baseFragment = this.fragment;
        switch (i) {
            case 0:
                BookingFragment.bitmapLoadedObserved((BookingFragment) baseFragment, (Unit) obj);
                return;
            default:
                DrawerFragment.refreshMenuItems((DrawerFragment) baseFragment, (Unit) obj);
                return;
        }
    }
}
