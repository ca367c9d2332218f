/*
 * Serves as a LiveData observer for six handlers across the login, OAuth, email, password and
 * validation-code flows. Each handler receives the stored component and the emitted value. The id
 * picks the handler and also fixes the value type the observed data must emit. Unit is expected
 * for the pop, email and close events, Boolean for the two password ones, and a register-result
 * object for OAuth.
 */
package com.ralvirex.premiumapp3.services.registration;

import androidx.lifecycle.Observer;

import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment;
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment;
import com.ralvirex.premiumapp3.viewmodels.registration.PasswordLoginViewModel;
import com.ralvirex.premiumapp3.viewmodels.registration.ValidationCodeViewModel;

import kotlin.Unit;

import org.koin.core.component.KoinComponent;

// Shared observer; id selects which component handles the change.
public final class RegistrationObserver implements Observer {
    public final int id;
    /**
     * Held as a KoinComponent and cast to the concrete class in each branch, so the id and the
     * component's class must agree.
     */
    public final KoinComponent component;

    public RegistrationObserver(KoinComponent koinComponent, int i) {
        this.id = i;
        this.component = koinComponent;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null emission passes every cast here and reaches the handler as null.
        switch (this.id) {
            case 0:
                LoginController.onPopToBaseCallback((LoginController) this.component, (Unit) obj);
                return;
            case 1:
                OAuthController.handleRegisterResultCallback((OAuthController) this.component, (OAuthController.RegisterProviderResult) obj);
                return;
            case 2:
                EmailFragment.initObserversCallback((EmailFragment) this.component, (Unit) obj);
                return;
            case 3:
                SetPasswordFragment.initObserversCallback((SetPasswordFragment) this.component, (Boolean) obj);
                return;
            case 4:
                PasswordLoginViewModel.onPasswordErrorChangedCallback((PasswordLoginViewModel) this.component, (Boolean) obj);
                return;
            // Id 5 and any unmatched id end here.
            default:
                ValidationCodeViewModel.onCloseCallback((ValidationCodeViewModel) this.component, (Unit) obj);
                return;
        }
    }
}
