/*
 * Click listener for the awaiting-driver screen's two cancel controls. Selector 0 sends the click
 * to the top cancel handler, and any other value sends it to the bottom one. Both branches get the
 * same fragment, which the listener holds for its whole lifetime, together with the clicked view.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

public final class AwaitingDriverClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final AwaitingDriverFragment fragment;

    public AwaitingDriverClickListener(AwaitingDriverFragment awaitingDriverFragment, int i) {
        this.classId = i;
        this.fragment = awaitingDriverFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        AwaitingDriverFragment awaitingDriverFragment = this.fragment;
        switch (i) {
            case 0:
                AwaitingDriverFragment.onCancelTopClick(awaitingDriverFragment, view);
                return;
            default:
                AwaitingDriverFragment.onCancelBottomClick(awaitingDriverFragment, view);
                return;
        }
    }
}
