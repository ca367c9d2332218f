/*
 * Routes a task failure and its exception to one of two PresentationController handlers, along
 * with the controller and the int captured at construction.
 */
package com.ralvirex.premiumapp3.services;

import com.google.android.gms.tasks.OnFailureListener;

// Shared failure listener; id selects which handler receives the exception.
public final class PresentationFailureListener implements OnFailureListener {
    public final int id;
    public final int value;
    public final PresentationController controller;

    /**
     * Same swapped order as the cancel callback: the second argument is value and the third is id.
     * For example, (c, 3, 1) sends value 3 to the background-location handler.
     */
    public PresentationFailureListener(PresentationController presentationController, int i, int i2) {
        this.id = i2;
        this.controller = presentationController;
        this.value = i;
    }

    @Override
    public final void onFailure(Exception exc) {
        switch (this.id) {
            case 0:
                PresentationController.showEnterPickupFailureCallback(this.controller, this.value, exc);
                return;
            // Any id besides 0 reaches this handler.
            default:
                PresentationController.promptForBGLocationAccessCallback(this.controller, this.value, exc);
                return;
        }
    }
}
