/*
 * Feeds each frame of a ValueAnimator to one of two MainActivity static handlers chosen by id,
 * passing the activity and the animator on every update.
 */
package com.ralvirex.premiumapp3.ui.activities;

import android.animation.ValueAnimator;

// Shared animator listener; id selects which MainActivity handler receives the update.
public final class MainAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int id;
    public final MainActivity activity;

    /**
     * Argument order is activity then id. Id 0 picks the view update handler, and any other id
     * picks the cleanup handler.
     */
    public MainAnimatorUpdateListener(MainActivity mainActivity, int i) {
        this.id = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.id) {
            case 0:
                MainActivity.updateViewCallback(this.activity, valueAnimator);
                return;
            default:
                MainActivity.updateCleanupListenersCallback(this.activity, valueAnimator);
                return;
        }
    }
}
