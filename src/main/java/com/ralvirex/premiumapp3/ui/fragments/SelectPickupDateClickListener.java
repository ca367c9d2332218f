/*
 * Click listener for the pickup-date screen. Selector 0 goes to the date handler, 1 to the time
 * handler, 2 to the Asap handler, and any other value to the confirm handler.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

public final class SelectPickupDateClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final SelectPickupDateFragment fragment;

    public SelectPickupDateClickListener(SelectPickupDateFragment selectPickupDateFragment, int i) {
        this.classId = i;
        this.fragment = selectPickupDateFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        SelectPickupDateFragment selectPickupDateFragment = this.fragment;
        switch (i) {
            case 0:
                SelectPickupDateFragment.onDateClickListener(selectPickupDateFragment, view);
                return;
            case 1:
                SelectPickupDateFragment.onTimeClickListener(selectPickupDateFragment, view);
                return;
            case 2:
                SelectPickupDateFragment.onAsapClickListener(selectPickupDateFragment, view);
                return;
            // Confirm is reached by 3 and by any wrong selector, so a new option needs its own
            // case placed before this default.
            default:
                SelectPickupDateFragment.onConfirmClickListener(selectPickupDateFragment, view);
                return;
        }
    }
}
