/*
 * Shares one animator-update class across five unrelated animated targets. The action code decides
 * which static update helper runs and what type the stored target is cast to on every frame.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ralvirex.premiumapp3.databinding.ReasonToLeaveOptionBinding;
import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;
import com.google.android.material.navigation.DrawerLayoutUtils;
import com.talrono.judokit.android.ui.editcard.adapter.ColorPickerViewHolder;
import com.stripe.android.view.ViewWidthAnimator;

public final class DeleteAccountAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final Object target;

    /**
     * The target is typed as Object so one class can hold a binding, a layout, a view holder or an
     * animator helper. Type checking therefore happens only at the cast inside onAnimationUpdate.
     */
    public DeleteAccountAnimatorListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The target's real type must match the action. Action 0 needs a
        // ReasonToLeaveOptionBinding, 1 a ClippableRoundedCornerLayout, 2 a DrawerLayout, 3 a
        // ColorPickerViewHolder, and any other value a ViewWidthAnimator. A mismatch throws
        // ClassCastException on the first animation frame, not at construction.
        switch (this.action) {
            case 0:
                ReasonForLeavingFragment.onOptionAnimationUpdate((ReasonToLeaveOptionBinding) this.target, valueAnimator);
                return;
            case 1:
                MaterialMainContainerBackHelper.a((ClippableRoundedCornerLayout) this.target, valueAnimator);
                return;
            case 2:
                DrawerLayoutUtils.a((DrawerLayout) this.target, valueAnimator);
                return;
            case 3:
                ColorPickerViewHolder.b((ColorPickerViewHolder) this.target, valueAnimator);
                return;
            default:
                ViewWidthAnimator.a((ViewWidthAnimator) this.target, valueAnimator);
                return;
        }
    }
}
