/*
 * Sends clicks on the add-card screen to one of three AddCardFragment handlers, selected by the
 * index stored at construction.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.view.View;

public final class AddCardClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final AddCardFragment fragment;

    public AddCardClickListener(AddCardFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 goes to card detail, 1 to skip, and any other index to confirm.
        switch (this.caseIndex) {
            case 0 -> AddCardFragment.handleCardDetailClick(this.fragment, view);
            case 1 -> AddCardFragment.handleCardSkipClick(this.fragment, view);
            default -> AddCardFragment.handleConfirmClick(this.fragment, view);
        }
    }
}
