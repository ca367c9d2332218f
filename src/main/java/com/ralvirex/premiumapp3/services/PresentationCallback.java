/*
 * One object serves two callback interfaces. As a task cancel listener it routes to one of two
 * PresentationController handlers by id. As an accessibility command it always calls the
 * side-sheet behavior's static helper and ignores the id. Each path casts the owner, so the owner
 * must be a PresentationController or a SideSheetBehavior to match the interface in use.
 */
package com.ralvirex.premiumapp3.services;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.material.sidesheet.SideSheetBehavior;

// Shared callback; id selects the cancel handler, owner and value are passed through.
public final class PresentationCallback implements OnCanceledListener, AccessibilityViewCommand {
    public final int id;
    public final Object owner;
    public final int value;

    /**
     * Note the order: the second argument becomes value and the third becomes id, so new
     * PresentationCallback(c, 5, 0) sets value 5 and id 0.
     */
    public PresentationCallback(Object obj, int i, int i2) {
        this.id = i2;
        this.owner = obj;
        this.value = i;
    }

    @Override
    public final void onCanceled() {
        switch (this.id) {
            case 0:
                PresentationController.showOrderSavedCallback((PresentationController) this.owner, this.value);
                return;
            default:
                PresentationController.showEnterPickupCancelCallback((PresentationController) this.owner, this.value);
                return;
        }
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        // Returns the helper's result as the platform's signal of whether the command was handled.
        return SideSheetBehavior.a((SideSheetBehavior) this.owner, this.value, view, arguments);
    }
}
