/*
 * Routes clicks on the booking screen to nine static handlers of BookingFragment, chosen by the
 * selector fixed at construction. Selectors 0 to 4 cover the pickup, destination, payment, time
 * and note controls, 5 re-centres on the icons, 6 places the booking and 7 handles the
 * payment-required prompt. Any other value, out-of-range ones included, goes to the loyalty
 * handler.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

public final class BookingClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final BookingFragment fragment;

    public BookingClickListener(BookingFragment bookingFragment, int i) {
        this.classId = i;
        this.fragment = bookingFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        BookingFragment bookingFragment = this.fragment;
        switch (i) {
            // Example: an instance built with selector 2 calls paymentClicked on every click of
            // its view.
            case 0:
                BookingFragment.pickupClicked(bookingFragment, view);
                return;
            case 1:
                BookingFragment.destinationClicked(bookingFragment, view);
                return;
            case 2:
                BookingFragment.paymentClicked(bookingFragment, view);
                return;
            case 3:
                BookingFragment.timeClicked(bookingFragment, view);
                return;
            case 4:
                BookingFragment.noteClicked(bookingFragment, view);
                return;
            case 5:
                BookingFragment.centerOnIconsClicked(bookingFragment, view);
                return;
            case 6:
                BookingFragment.placeBookingClicked(bookingFragment, view);
                return;
            case 7:
                BookingFragment.paymentRequiredClicked(bookingFragment, view);
                return;
            default:
                BookingFragment.loyaltyClicked(bookingFragment, view);
                return;
        }
    }
}
