/*
 * Lets one click-listener class serve eight different buttons on the user-profile screen. Each
 * instance keeps an action code and a fragment. A click is forwarded to the fragment's static
 * handler whose number matches the code, with the fragment and the clicked view as arguments.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile;

import android.view.View;

public final class UserProfileClickListener implements View.OnClickListener {
    public final int action;
    public final UserProfileFragment fragment;

    /**
     * The action code cannot change after construction, so each button needs its own instance.
     */
    public UserProfileClickListener(UserProfileFragment userProfileFragment, int i) {
        this.action = i;
        this.fragment = userProfileFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 6 map one-to-one to onClickAction0..6. Every other value, including negative
        // ones and 7, falls to onClickAction7. For example, a code of 9 runs handler 7, not an
        // error.
        switch (this.action) {
            case 0:
                UserProfileFragment.onClickAction0(this.fragment, view);
                return;
            case 1:
                UserProfileFragment.onClickAction1(this.fragment, view);
                return;
            case 2:
                UserProfileFragment.onClickAction2(this.fragment, view);
                return;
            case 3:
                UserProfileFragment.onClickAction3(this.fragment, view);
                return;
            case 4:
                UserProfileFragment.onClickAction4(this.fragment, view);
                return;
            case 5:
                UserProfileFragment.onClickAction5(this.fragment, view);
                return;
            case 6:
                UserProfileFragment.onClickAction6(this.fragment, view);
                return;
            default:
                UserProfileFragment.onClickAction7(this.fragment, view);
                return;
        }
    }
}
