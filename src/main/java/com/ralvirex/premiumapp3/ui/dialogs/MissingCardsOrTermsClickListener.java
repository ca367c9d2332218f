/*
 * Forwards a click to one of three static dialog handlers, chosen by the selector passed in.
 * Selector 0 is the missing-cards add-card action, 1 is its dismiss action, and any other value is
 * the terms-update accept action. The one CustomDialogFragment reference is cast in each branch,
 * so its runtime class must match the selector.
 */
package com.ralvirex.premiumapp3.ui.dialogs;

import android.view.View;

public final class MissingCardsOrTermsClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final CustomDialogFragment dialogFragment;

    public MissingCardsOrTermsClickListener(CustomDialogFragment customDialogFragment, int i) {
        this.classId = i;
        this.dialogFragment = customDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        CustomDialogFragment customDialogFragment = this.dialogFragment;
        switch (i) {
            case 0:
                MissingCardsDialogFragment.onAddCardClick((MissingCardsDialogFragment) customDialogFragment, view);
                return;
            case 1:
                MissingCardsDialogFragment.onDismissClick((MissingCardsDialogFragment) customDialogFragment, view);
                return;
            default:
                // Reached for every selector other than 0 and 1, including negative ones, so a
                // wrong number lands here instead of failing at the switch.
                TermsUpdateDialogFragment.onAcceptClick((TermsUpdateDialogFragment) customDialogFragment, view);
                return;
        }
    }
}
