/*
 * Forwards LiveData updates from the login page to one of two static handlers on
 * LoginPageViewModel, picked by the action code given at construction.
 */
package com.ralvirex.premiumapp3.viewmodels.registration;

import androidx.lifecycle.Observer;

import kotlin.Unit;

public final class LoginPageObserver implements Observer {
    public final int action;
    public final LoginPageViewModel model;

    public LoginPageObserver(LoginPageViewModel loginPageViewModel, int i) {
        this.action = i;
        this.model = loginPageViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Code 0 handles the country codes being ready. Any other value handles the telephone
        // error. Both casts expect Unit.
        switch (this.action) {
            case 0:
                LoginPageViewModel.onCountryCodesReadyObserved(this.model, (Unit) obj);
                return;
            default:
                LoginPageViewModel.onTelephoneErrorObserved(this.model, (Unit) obj);
                return;
        }
    }
}
