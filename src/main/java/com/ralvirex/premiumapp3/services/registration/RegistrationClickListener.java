/*
 * Lets one View.OnClickListener class stand in for eleven click handlers: the registration
 * screens, a snackbar action and several payment-related adapters and views. The id picks the
 * handler. First and second are the two values that handler needs, and they are cast on every
 * click to the types that branch expects. The clicked view is passed through as the last argument.
 * Nothing is stored between clicks, so the same instance can fire repeatedly.
 */
package com.ralvirex.premiumapp3.services.registration;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvirex.premiumapp3.databinding.AddCardScreenBinding;
import com.ralvirex.premiumapp3.databinding.PasswordBinding;
import com.ralvirex.premiumapp3.databinding.PasswordLoginBinding;
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment;
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment;
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment;
import com.google.android.material.snackbar.Snackbar;
import com.talrono.judokit.android.ui.editcard.adapter.ColorPickerItem;
import com.talrono.judokit.android.ui.editcard.adapter.ColorPickerViewHolder;
import com.talrono.judokit.android.ui.paymentmethods.adapter.model.IdealBankItem;
import com.talrono.judokit.android.ui.paymentmethods.adapter.viewholder.IdealBankItemViewHolder;
import com.stripe.android.stripe3ds2.views.ChallengeActivity;
import com.stripe.android.stripe3ds2.views.ThreeDS2Button;
import com.stripe.android.view.AddPaymentMethodListAdapter;
import com.stripe.android.view.PaymentMethodsAdapter;
import com.stripe.android.view.ShippingMethodAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Shared click listener; id selects the handler, first and second are its captured values.
public final class RegistrationClickListener implements View.OnClickListener {
    public final int id;
    public final Object first;
    public final Object second;

    /**
     * Arguments are (first, second, id), and the pair's types must match the branch. For example,
     * id 1 expects an AddCardFragment then an AddCardScreenBinding. A mismatch throws
     * ClassCastException only when the view is clicked, not at construction.
     */
    public RegistrationClickListener(Object obj, Object obj2, int i) {
        this.id = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                AppleRegisterController.showDummyButtonCallback((AppleRegisterController) this.first, (Dialog) this.second, view);
                return;
            case 1:
                AddCardFragment.initViewsCallback((AddCardFragment) this.first, (AddCardScreenBinding) this.second, view);
                return;
            case 2:
                PasswordLoginFragment.setupListenersCallback((PasswordLoginFragment) this.first, (PasswordLoginBinding) this.second, view);
                return;
            // Unlike ids 1 and 2, this branch takes the binding as first and the fragment as
            // second.
            case 3:
                SetPasswordFragment.initViewsCallback((PasswordBinding) this.first, (SetPasswordFragment) this.second, view);
                return;
            // Here second is itself a click listener, handed on to the snackbar helper together
            // with the snackbar.
            case 4:
                Snackbar.a((Snackbar) this.first, (View.OnClickListener) this.second, view);
                return;
            // Ids 5 and 6 carry a Kotlin function as first and the bound list item as second.
            case 5:
                ColorPickerViewHolder.a((Function1) this.first, (ColorPickerItem) this.second, view);
                return;
            case 6:
                IdealBankItemViewHolder.a((Function2) this.first, (IdealBankItem) this.second, view);
                return;
            case 7:
                ChallengeActivity.h((ThreeDS2Button) this.first, (ChallengeActivity) this.second, view);
                return;
            case 8:
                AddPaymentMethodListAdapter.a((AddPaymentMethodListAdapter) this.first, (RecyclerView.ViewHolder) this.second, view);
                return;
            case 9:
                PaymentMethodsAdapter.b((PaymentMethodsAdapter) this.first, (RecyclerView.ViewHolder) this.second, view);
                return;
            // Id 10 and every id outside 0 to 9 reach this branch, which expects a shipping-method
            // adapter and its view holder.
            default:
                ShippingMethodAdapter.a((ShippingMethodAdapter) this.first, (ShippingMethodAdapter.ShippingMethodViewHolder) this.second, view);
                return;
        }
    }
}
