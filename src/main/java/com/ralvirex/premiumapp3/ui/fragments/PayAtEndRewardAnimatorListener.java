/*
 * Per-frame animator listener whose single target changes type with the selector. Selector 0 takes
 * a PayAtEndFragment for the tipping stroke colour, 1 a View for the title translation, 2 an
 * ApplyRewardBinding for the error-screen alpha, and 3 a Kotlin Function1 for a booking-screen
 * value update. Any other value takes a CurrentLocationFragment for the footer fade.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.ValueAnimator;
import android.view.View;

import com.ralvirex.premiumapp3.databinding.ApplyRewardBinding;

import kotlin.jvm.functions.Function1;

public final class PayAtEndRewardAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final Object target;

    public PayAtEndRewardAnimatorListener(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.classId;
        Object obj = this.target;
        switch (i) {
            case 0:
                PayAtEndFragment$setupObservers$1$21.updateTippingStrokeColor((PayAtEndFragment) obj, valueAnimator);
                return;
            case 1:
                // In this call the animator comes before the target, unlike the other branches.
                ApplyRewardFragment.updateTitleTranslation(valueAnimator, (View) obj);
                return;
            case 2:
                ApplyRewardFragment.updateErrorScreenAlpha((ApplyRewardBinding) obj, valueAnimator);
                return;
            case 3:
                BookingFragment.animationValueUpdate((Function1) obj, valueAnimator);
                return;
            default:
                CurrentLocationFragment.onFooterFadeUpdate((CurrentLocationFragment) obj, valueAnimator);
                return;
        }
    }
}
