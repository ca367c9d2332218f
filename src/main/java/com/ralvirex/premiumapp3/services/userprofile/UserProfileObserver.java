/*
 * Routes LiveData emissions to one of two static UpdateProfileController handlers. Id 0 expects a
 * String token value, and any other id expects a Unit event.
 */
package com.ralvirex.premiumapp3.services.userprofile;

import androidx.lifecycle.Observer;

import kotlin.Unit;

// Shared observer; id selects which controller handler receives the value.
public final class UserProfileObserver implements Observer {
    public final int id;
    public final UpdateProfileController controller;

    /**
     * Argument order is controller then id. The field keeps the controller reachable for as long
     * as this observer is registered.
     */
    public UserProfileObserver(UpdateProfileController updateProfileController, int i) {
        this.id = i;
        this.controller = updateProfileController;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.id) {
            case 0:
                UpdateProfileController.onModifyTokenCallback(this.controller, (String) obj);
                return;
            default:
                UpdateProfileController.onPopToBaseCallback(this.controller, (Unit) obj);
                return;
        }
    }
}
