/*
 * Casts the delivered object to ActivityResult and passes it to a static handler. Selector 0 goes
 * to the pay-at-end payment handler, and any other value goes to the place-booking handler.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultDispatcher implements ActivityResultCallback {
    // Selects which handler this instance dispatches to.
    public final int classId;

    public ActivityResultDispatcher(int i) {
        this.classId = i;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int i = this.classId;
        // The cast comes before the switch, so a non-ActivityResult value throws
        // ClassCastException whatever the selector is.
        ActivityResult activityResult = (ActivityResult) obj;
        switch (i) {
            case 0:
                PayAtEndFragment.handleGooglePayResult(activityResult);
                return;
            default:
                PlaceBookingFragment.handleActivityResult(activityResult);
                return;
        }
    }
}
