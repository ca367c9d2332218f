/*
 * Sends each frame of a ValueAnimator to one of three static update handlers on
 * ReasonForLeavingFragment. Which handler runs is fixed by the action code given at construction.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount;

import android.animation.ValueAnimator;

public final class ReasonForLeavingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final ReasonForLeavingFragment fragment;

    public ReasonForLeavingAnimatorListener(ReasonForLeavingFragment reasonForLeavingFragment, int i) {
        this.action = i;
        this.fragment = reasonForLeavingFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Code 0 runs handler 0 and code 1 runs handler 1. Every other value, for example 2 or 5,
        // runs onAnimationUpdateAction2, so codes above 2 do not fail.
        switch (this.action) {
            case 0:
                ReasonForLeavingFragment.onAnimationUpdateAction0(this.fragment, valueAnimator);
                return;
            case 1:
                ReasonForLeavingFragment.onAnimationUpdateAction1(this.fragment, valueAnimator);
                return;
            default:
                ReasonForLeavingFragment.onAnimationUpdateAction2(this.fragment, valueAnimator);
                return;
        }
    }
}
