/*
 * Runs one of four deferred actions on the stored target, which is cast in each branch. Selector 0
 * opens the booking list from the duplicate-booking flow, 1 runs the current-location rating
 * dialog step, 2 shows the minimum-requirements web view layout, and any other value runs the
 * flight-pickup resume step.
 */
package com.ralvirex.premiumapp3.ui.fragments;

public final class FragmentRunnableDispatcher implements Runnable {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final Object target;

    public FragmentRunnableDispatcher(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.classId;
        Object obj = this.target;
        switch (i) {
            case 0:
                PlaceBookingFragment$showDuplicateBooking$2.openBookingListFragment((PlaceBookingFragment) obj);
                return;
            case 1:
                CurrentLocationFragment.onRatingDialogRun((CurrentLocationFragment) obj);
                return;
            case 2:
                // Selector 2 takes the nested web view client as its target, not a fragment.
                MinimumRequirementsFragment.MinimumRequirementsWebViewClient.runShowLayout((MinimumRequirementsFragment.MinimumRequirementsWebViewClient) obj);
                return;
            default:
                SelectFlightPickupFragment.onResumeAttach((SelectFlightPickupFragment) obj);
                return;
        }
    }
}
