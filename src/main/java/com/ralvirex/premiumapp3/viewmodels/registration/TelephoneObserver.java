/*
 * Forwards LiveData updates to one of two static handlers on TelephoneViewModel, picked by the
 * action code fixed at construction.
 */
package com.ralvirex.premiumapp3.viewmodels.registration;

import androidx.lifecycle.Observer;

import kotlin.Unit;

public final class TelephoneObserver implements Observer {
    public final int action;
    public final TelephoneViewModel model;

    public TelephoneObserver(TelephoneViewModel telephoneViewModel, int i) {
        this.action = i;
        this.model = telephoneViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The mapping here is the reverse of LoginPageObserver's. Code 0 is the telephone error,
        // and any other value means the country codes are ready.
        switch (this.action) {
            case 0:
                TelephoneViewModel.onTelephoneError(this.model, (Unit) obj);
                return;
            default:
                TelephoneViewModel.onCountryCodesReady(this.model, (Unit) obj);
                return;
        }
    }
}
