/*
 * Keyboard-action listener for the current-location screen. Selector 0 passes the field, action id
 * and key event to the pickup handler, and any other value passes them to the destination handler.
 * The handler's boolean is returned unchanged; under TextView.OnEditorActionListener, true means
 * the action was consumed.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

public final class CurrentLocationEditorActionListener implements TextView.OnEditorActionListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final CurrentLocationFragment fragment;

    public CurrentLocationEditorActionListener(CurrentLocationFragment currentLocationFragment, int i) {
        this.classId = i;
        this.fragment = currentLocationFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The selector is read into id because the parameter i already holds the editor action id.
        int id = this.classId;
        CurrentLocationFragment currentLocationFragment = this.fragment;
        switch (id) {
            case 0:
                return CurrentLocationFragment.onPickupEditorAction(currentLocationFragment, textView, i, keyEvent);
            default:
                return CurrentLocationFragment.onDestinationEditorAction(currentLocationFragment, textView, i, keyEvent);
        }
    }
}
