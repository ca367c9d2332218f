/*
 * Turns a LiveData observation into a call on one of eight static handlers of AddCardViewModel.
 * The action code fixed at construction selects the handler, and the emitted value is cast to the
 * type that handler expects.
 */
package com.ralvirex.premiumapp3.viewmodels.registration;

import androidx.lifecycle.Observer;

import com.ralvirex.premiumapp3.services.registration.interfaces.Card3DS;
import com.ralvirex.premiumapp3.services.registration.interfaces.PayPal3DS;

import kotlin.Pair;
import kotlin.Unit;

public final class AddCardObserver implements Observer {
    public final int action;
    public final AddCardViewModel model;

    public AddCardObserver(AddCardViewModel addCardViewModel, int i) {
        this.action = i;
        this.model = addCardViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The LiveData this observes must emit the type the action expects. Codes 0, 1, 5 and 6
        // expect Unit, 2 expects PayPal3DS, 3 expects Card3DS, 4 expects String, and any other
        // value expects a Pair. A mismatched value throws ClassCastException when it is delivered.
        switch (this.action) {
            case 0:
                AddCardViewModel.onChangedAction0(this.model, (Unit) obj);
                return;
            case 1:
                AddCardViewModel.onChangedAction1(this.model, (Unit) obj);
                return;
            case 2:
                AddCardViewModel.onPayPal3DSChanged(this.model, (PayPal3DS) obj);
                return;
            case 3:
                AddCardViewModel.onCard3DSChanged(this.model, (Card3DS) obj);
                return;
            case 4:
                AddCardViewModel.onStringChanged(this.model, (String) obj);
                return;
            case 5:
                AddCardViewModel.onChangedAction5(this.model, (Unit) obj);
                return;
            case 6:
                AddCardViewModel.onChangedAction6(this.model, (Unit) obj);
                return;
            default:
                AddCardViewModel.onPairChanged(this.model, (Pair) obj);
                return;
        }
    }
}
