/*
 * Forwards clicks on the verify screen to one of five static handlers on UserVerifyFragment. The
 * handler is picked by the action code given at construction, and the fragment and clicked view
 * are passed through unchanged.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile;

import android.view.View;

public final class UserVerifyClickListener implements View.OnClickListener {
    public final int action;
    public final UserVerifyFragment fragment;

    public UserVerifyClickListener(UserVerifyFragment userVerifyFragment, int i) {
        this.action = i;
        this.fragment = userVerifyFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 3 select their matching handler. Any other value, such as 4, 10 or -1, runs
        // onClickAction4.
        switch (this.action) {
            case 0:
                UserVerifyFragment.onClickAction0(this.fragment, view);
                return;
            case 1:
                UserVerifyFragment.onClickAction1(this.fragment, view);
                return;
            case 2:
                UserVerifyFragment.onClickAction2(this.fragment, view);
                return;
            case 3:
                UserVerifyFragment.onClickAction3(this.fragment, view);
                return;
            default:
                UserVerifyFragment.onClickAction4(this.fragment, view);
                return;
        }
    }
}
