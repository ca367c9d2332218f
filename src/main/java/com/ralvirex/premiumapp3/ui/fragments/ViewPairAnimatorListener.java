/*
 * Per-frame animator listener that passes two views and the animator to one of two routines.
 * Selector 0 goes to the apply-reward screen alpha update and any other value to the rewards
 * success animation update. Both routines take the views in constructor order, first then second,
 * so swapping them at construction swaps their roles.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewPairAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final View firstView;
    public final View secondView;

    public ViewPairAnimatorListener(View firstView, View secondView, int i) {
        this.classId = i;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.classId;
        View second = this.secondView;
        View first = this.firstView;
        switch (i) {
            case 0:
                ApplyRewardFragment.updateScreenAlpha(first, second, valueAnimator);
                return;
            default:
                RewardsFragment.onSuccessAnimationUpdate(first, second, valueAnimator);
                return;
        }
    }
}
