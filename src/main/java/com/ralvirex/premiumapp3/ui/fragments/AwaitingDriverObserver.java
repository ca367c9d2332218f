/*
 * LiveData observer that forwards each emitted value to one of three handlers on the
 * awaiting-driver screen. Selector 0 expects a Boolean and passes it to the sheet-state animation.
 * Selector 1 expects a Kotlin Unit event and starts the success animation, and any other value
 * expects a Unit and goes to the found-driver callback.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import androidx.lifecycle.Observer;

import kotlin.Unit;

public final class AwaitingDriverObserver implements Observer {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final AwaitingDriverFragment fragment;

    public AwaitingDriverObserver(AwaitingDriverFragment awaitingDriverFragment, int i) {
        this.classId = i;
        this.fragment = awaitingDriverFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.classId;
        AwaitingDriverFragment awaitingDriverFragment = this.fragment;
        switch (i) {
            case 0:
                // Casting null to Boolean leaves it null, so a null emission reaches the handler
                // unchanged and it must cope with null.
                AwaitingDriverFragment.applyAnimationForSheetState(awaitingDriverFragment, (Boolean) obj);
                return;
            case 1:
                AwaitingDriverFragment.startSuccessAnimationCallback(awaitingDriverFragment, (Unit) obj);
                return;
            default:
                AwaitingDriverFragment.showFoundDriverCallback(awaitingDriverFragment, (Unit) obj);
                return;
        }
    }
}
