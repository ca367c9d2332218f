/*
 * Drives the add-card screen's animations by passing each ValueAnimator frame, with the fragment,
 * to one of eight AddCardFragment update methods. The method is chosen by the index fixed at
 * construction.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.animation.ValueAnimator;

public final class AddCardAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int caseIndex;
    public final AddCardFragment fragment;

    public AddCardAnimationListener(AddCardFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Indices 0 to 6 select a specific height, size or alpha update; every other value, such
        // as 7, reaches the hint fade handler.
        switch (this.caseIndex) {
            case 0 -> AddCardFragment.updateOptionalHeightHide(this.fragment, valueAnimator);
            case 1 -> AddCardFragment.updateOptionalHeightShow(this.fragment, valueAnimator);
            case 2 -> AddCardFragment.updateCardTypeSize(this.fragment, valueAnimator);
            case 3 -> AddCardFragment.updateCardTypeSizeHide(this.fragment, valueAnimator);
            case 4 -> AddCardFragment.updateHintAlpha(this.fragment, valueAnimator);
            case 5 -> AddCardFragment.updateWrapperAlpha(this.fragment, valueAnimator);
            case 6 -> AddCardFragment.updateWrapperAlphaIn(this.fragment, valueAnimator);
            default -> AddCardFragment.updateHintAlphaFade(this.fragment, valueAnimator);
        }
    }
}
