/*
 * Forwards each frame of a ValueAnimator to one of two static view-update methods in
 * AnimationUtility, chosen by the action code.
 */
package com.ralvirex.premiumapp3.utils;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final View view;

    public ViewAnimatorListener(View view, int i) {
        this.action = i;
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // These helpers take the animator first and the view second, the reverse of the
        // constructor's order. Code 0 picks updateViewAction0, and every other value picks
        // updateViewAction1.
        switch (this.action) {
            case 0:
                AnimationUtility.updateViewAction0(valueAnimator, this.view);
                return;
            default:
                AnimationUtility.updateViewAction1(valueAnimator, this.view);
                return;
        }
    }
}
