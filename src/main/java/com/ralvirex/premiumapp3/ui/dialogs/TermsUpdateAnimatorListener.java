/*
 * Forwards each frame of a ValueAnimator to one of four fade routines on the terms-update dialog.
 * Selector 0 goes to the accept fade-out handler, 1 to the accept fade-in handler, 2 to the
 * spinner fade-out handler, and any other value to the spinner fade-in handler.
 */
package com.ralvirex.premiumapp3.ui.dialogs;

import android.animation.ValueAnimator;

public final class TermsUpdateAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final TermsUpdateDialogFragment fragment;

    public TermsUpdateAnimatorListener(TermsUpdateDialogFragment termsUpdateDialogFragment, int i) {
        this.classId = i;
        this.fragment = termsUpdateDialogFragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.classId;
        TermsUpdateDialogFragment termsUpdateDialogFragment = this.fragment;
        switch (i) {
            case 0:
                TermsUpdateDialogFragment.onFadeOutAcceptUpdate(termsUpdateDialogFragment, valueAnimator);
                return;
            case 1:
                TermsUpdateDialogFragment.onFadeInAcceptUpdate(termsUpdateDialogFragment, valueAnimator);
                return;
            case 2:
                TermsUpdateDialogFragment.onFadeOutSpinnerUpdate(termsUpdateDialogFragment, valueAnimator);
                return;
            default:
                TermsUpdateDialogFragment.onFadeInSpinnerUpdate(termsUpdateDialogFragment, valueAnimator);
                return;
        }
    }
}
