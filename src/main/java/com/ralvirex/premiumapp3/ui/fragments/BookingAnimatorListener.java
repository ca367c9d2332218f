/*
 * Per-frame animator listener for the booking screen, passing the fragment and the running
 * animator to the chosen routine. Selector 0 drives the pickup marker fade, 1 the drop-off marker
 * fade, and any other value the card-required reveal. The listener is called on every frame, so
 * these handlers run many times per animation.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.ValueAnimator;

public final class BookingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final BookingFragment fragment;

    public BookingAnimatorListener(BookingFragment bookingFragment, int i) {
        this.classId = i;
        this.fragment = bookingFragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.classId;
        BookingFragment bookingFragment = this.fragment;
        switch (i) {
            case 0:
                BookingFragment.pickupMarkerFadeUpdate(bookingFragment, valueAnimator);
                return;
            case 1:
                BookingFragment.dropOffMarkerFadeUpdate(bookingFragment, valueAnimator);
                return;
            default:
                BookingFragment.showCardRequiredUpdate(bookingFragment, valueAnimator);
                return;
        }
    }
}
