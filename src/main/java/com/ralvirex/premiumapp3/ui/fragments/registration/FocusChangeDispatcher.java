/*
 * Forwards focus changes to a static handler chosen by an index, covering three registration
 * fragments and several third-party card and date input views. The target is typed as Object so
 * one class can hold any of them, and the focus flag is passed through unchanged.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.view.View;
import android.widget.EditText;

import com.talrono.judokit.android.ui.editcard.EditCardFragment;
import com.stripe.android.view.CardFormView;
import com.stripe.android.view.CardNumberEditText;
import com.stripe.android.view.CountryTextInputLayout;
import com.stripe.android.view.CvcEditText;
import com.stripe.android.view.ExpiryDateEditText;
import com.stripe.android.view.StripeEditText;

public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final int caseIndex;
    public final Object target;

    public FocusChangeDispatcher(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        // Each branch casts the target to its own type, and index 3 expects an EditText array. An
        // index paired with the wrong target fails with a ClassCastException when focus first
        // changes. Any index above 9 or below 0 uses the StripeEditText branch.
        Object obj = this.target;
        switch (this.caseIndex) {
            case 0 -> AddCardFragment.handleFocusChange((AddCardFragment) obj, view, z);
            case 1 -> LoginPageFragment.onTelephoneFocusChanged((LoginPageFragment) obj, view, z);
            case 2 -> TelephoneFragment.handleFocusChange((TelephoneFragment) obj, view, z);
            case 3 -> com.google.android.material.datepicker.c_2.a((EditText[]) obj, view, z);
            case 4 -> EditCardFragment.b((EditCardFragment) obj, view, z);
            case 5 -> CardFormView.e((CardFormView) obj, view, z);
            case 6 -> CardNumberEditText.d((CardNumberEditText) obj, view, z);
            case 7 -> CountryTextInputLayout.d((CountryTextInputLayout) obj, view, z);
            case 8 -> CvcEditText.c((CvcEditText) obj, view, z);
            case 9 -> ExpiryDateEditText.c((ExpiryDateEditText) obj, view, z);
            default -> StripeEditText.b((StripeEditText) obj, view, z);
        }
    }
}
