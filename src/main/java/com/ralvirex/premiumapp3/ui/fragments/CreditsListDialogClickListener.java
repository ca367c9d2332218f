/*
 * Dialog button listener that stores no state and passes the dialog and the clicked button index
 * to a static dismiss routine.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.DialogInterface;

public final class CreditsListDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CreditsListFragment$setUpObserver$1$3.dismissDialog(dialogInterface, i);
    }
}
