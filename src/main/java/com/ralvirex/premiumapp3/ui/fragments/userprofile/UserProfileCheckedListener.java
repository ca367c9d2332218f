/*
 * Routes one checked-change event to one of two static handlers, chosen by the action code fixed
 * at construction. The target object is cast to the type that handler needs.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class UserProfileCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final Object target;

    public UserProfileCheckedListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Action 0 needs a UserProfileFragment target. Any other value casts the target to Chip,
        // so a target of the wrong type throws ClassCastException on the first toggle.
        switch (this.action) {
            case 0:
                UserProfileFragment.onCheckedChangeAction0((UserProfileFragment) this.target, compoundButton, z);
                return;
            default:
                Chip.a((Chip) this.target, compoundButton, z);
                return;
        }
    }
}
