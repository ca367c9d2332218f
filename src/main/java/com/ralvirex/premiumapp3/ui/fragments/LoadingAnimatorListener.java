/*
 * Per-frame animator listener carrying two untyped objects whose meaning depends on the selector.
 * Selectors 0 and 1 expect a LottieAnimationView and then a LoadingFragment, and drive the loading
 * screen's completion and dimmer updates. Any other value expects a BookingFragment and then a
 * View, and updates the pickup-type alpha.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.ValueAnimator;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

public final class LoadingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final Object firstArgument;
    public final Object secondArgument;

    /**
     * The objects come first and the selector last; in the default branch the fragment is the
     * first object, the reverse of selectors 0 and 1.
     */
    public LoadingAnimatorListener(Object firstArgument, Object secondArgument, int i) {
        this.classId = i;
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.classId;
        Object second = this.secondArgument;
        Object first = this.firstArgument;
        switch (i) {
            case 0:
                LoadingFragment$setupObservers$1$2.onCompleteAnimationUpdate((LottieAnimationView) first, (LoadingFragment) second, valueAnimator);
                return;
            case 1:
                LoadingFragment$setupObservers$1$2.onDimmerAnimationUpdate((LottieAnimationView) first, (LoadingFragment) second, valueAnimator);
                return;
            default:
                BookingFragment.pickupTypeAlphaUpdate((BookingFragment) first, (View) second, valueAnimator);
                return;
        }
    }
}
