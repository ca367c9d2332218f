/*
 * Per-frame animator listener for the tracking screen's footer, passing the fragment and the
 * running animator to the chosen routine. Selector 0 goes to the footer-hidden update and any
 * other value to the footer-shown update. Animating the footer both ways therefore takes two
 * instances with different selectors.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.ValueAnimator;

public final class TrackingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final TrackingFragment fragment;

    public TrackingAnimatorListener(TrackingFragment trackingFragment, int i) {
        this.classId = i;
        this.fragment = trackingFragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.classId;
        TrackingFragment trackingFragment = this.fragment;
        switch (i) {
            case 0:
                TrackingFragment.updateFooterHidden(trackingFragment, valueAnimator);
                return;
            default:
                TrackingFragment.updateFooterShown(trackingFragment, valueAnimator);
                return;
        }
    }
}
