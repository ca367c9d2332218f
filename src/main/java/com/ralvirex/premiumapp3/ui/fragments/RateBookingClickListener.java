/*
 * Click listener for the rate-booking screen. Selector 0 forwards to the confirm handler, and
 * selectors 1 to 4 go to the matching rating handlers, so selector n picks rating n. Any other
 * value, 5 and out-of-range numbers included, goes to the rating-5 handler. Example: an instance
 * built with 3 calls onRating3Clicked on each click.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

public final class RateBookingClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final RateBookingFragment fragment;

    public RateBookingClickListener(RateBookingFragment rateBookingFragment, int i) {
        this.classId = i;
        this.fragment = rateBookingFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        RateBookingFragment rateBookingFragment = this.fragment;
        switch (i) {
            case 0:
                RateBookingFragment.onConfirmClicked(rateBookingFragment, view);
                return;
            case 1:
                RateBookingFragment.onRating1Clicked(rateBookingFragment, view);
                return;
            case 2:
                RateBookingFragment.onRating2Clicked(rateBookingFragment, view);
                return;
            case 3:
                RateBookingFragment.onRating3Clicked(rateBookingFragment, view);
                return;
            case 4:
                RateBookingFragment.onRating4Clicked(rateBookingFragment, view);
                return;
            default:
                RateBookingFragment.onRating5Clicked(rateBookingFragment, view);
                return;
        }
    }
}
