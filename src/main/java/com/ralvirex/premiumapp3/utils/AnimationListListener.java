/*
 * Forwards each animation frame, together with the stored list, to one of two static list-update
 * methods in AnimationUtility, chosen by the action code.
 */
package com.ralvirex.premiumapp3.utils;

import android.animation.ValueAnimator;

import java.util.ArrayList;

public final class AnimationListListener implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final ArrayList list;

    public AnimationListListener(ArrayList arrayList, int i) {
        this.action = i;
        this.list = arrayList;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Only code 0 picks updateListAction0. Any other value uses updateListAction1. The list is
        // a raw ArrayList, so its element type is not checked here.
        switch (this.action) {
            case 0:
                AnimationUtility.updateListAction0(this.list, valueAnimator);
                return;
            default:
                AnimationUtility.updateListAction1(this.list, valueAnimator);
                return;
        }
    }
}
