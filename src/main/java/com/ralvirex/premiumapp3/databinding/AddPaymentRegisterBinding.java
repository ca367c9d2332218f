/*
 * Gives typed access to the views of the add_payment_register layout: a LinearLayout root holding
 * a title, a description, a skip button and three payment method rows. Either inflate overload
 * creates the layout and hands its root to bind. bind looks up each child by ID, wraps each of the
 * three included rows in its own PaymentMethodListItemBinding, and builds one holder. Every view
 * reference is final and set once in the private constructor, so a binding keeps pointing at the
 * view tree it was bound from.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

public final class AddPaymentRegisterBinding implements ViewBinding {
  /**
   * The inflated root; the same object is also exposed as paymentRegisterBackground.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Row bindings for the included payment rows; each wraps the child view found under its ID
   * instead of exposing it as a plain View.
   */
  @NonNull
  public final PaymentMethodListItemBinding paymentRegisterAddCard;

  @NonNull
  public final PaymentMethodListItemBinding paymentRegisterAddPayPal;

  /**
   * Not a separate child: bind casts the root itself into this field.
   */
  @NonNull
  public final LinearLayout paymentRegisterBackground;

  @NonNull
  public final TextView paymentRegisterDescription;

  @NonNull
  public final PaymentMethodListItemBinding paymentRegisterGooglePay;

  @NonNull
  public final Button paymentRegisterSkip;

  @NonNull
  public final TextView paymentRegisterTitle;

  private AddPaymentRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull PaymentMethodListItemBinding paymentRegisterAddCard,
      @NonNull PaymentMethodListItemBinding paymentRegisterAddPayPal,
      @NonNull LinearLayout paymentRegisterBackground, @NonNull TextView paymentRegisterDescription,
      @NonNull PaymentMethodListItemBinding paymentRegisterGooglePay,
      @NonNull Button paymentRegisterSkip, @NonNull TextView paymentRegisterTitle) {
    this.rootView = rootView;
    this.paymentRegisterAddCard = paymentRegisterAddCard;
    this.paymentRegisterAddPayPal = paymentRegisterAddPayPal;
    this.paymentRegisterBackground = paymentRegisterBackground;
    this.paymentRegisterDescription = paymentRegisterDescription;
    this.paymentRegisterGooglePay = paymentRegisterGooglePay;
    this.paymentRegisterSkip = paymentRegisterSkip;
    this.paymentRegisterTitle = paymentRegisterTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPaymentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout params on the XML root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPaymentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so root is the layout itself and not the parent that
    // LayoutInflater returns when attaching; addView below attaches it instead. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.add_payment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPaymentRegisterBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to the error below.
    int id;
    // id always holds the last ID tried, so a failed lookup reports exactly that view. For
    // example, if the PayPal row is absent, the card row has already been bound but is dropped,
    // and the message names paymentRegisterAddPayPal.
    missingId: {
      id = R.id.paymentRegisterAddCard;
      View paymentRegisterAddCard = ViewBindings.findChildViewById(rootView, id);
      if (paymentRegisterAddCard == null) {
        break missingId;
      }
      PaymentMethodListItemBinding binding_paymentRegisterAddCard = PaymentMethodListItemBinding.bind(paymentRegisterAddCard);

      id = R.id.paymentRegisterAddPayPal;
      View paymentRegisterAddPayPal = ViewBindings.findChildViewById(rootView, id);
      if (paymentRegisterAddPayPal == null) {
        break missingId;
      }
      PaymentMethodListItemBinding binding_paymentRegisterAddPayPal = PaymentMethodListItemBinding.bind(paymentRegisterAddPayPal);

      // Casts the root; a root that is not a LinearLayout fails here with ClassCastException
      // before any later lookup.
      LinearLayout paymentRegisterBackground = (LinearLayout) rootView;

      id = R.id.paymentRegisterDescription;
      TextView paymentRegisterDescription = ViewBindings.findChildViewById(rootView, id);
      if (paymentRegisterDescription == null) {
        break missingId;
      }

      id = R.id.paymentRegisterGooglePay;
      View paymentRegisterGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (paymentRegisterGooglePay == null) {
        break missingId;
      }
      PaymentMethodListItemBinding binding_paymentRegisterGooglePay = PaymentMethodListItemBinding.bind(paymentRegisterGooglePay);

      id = R.id.paymentRegisterSkip;
      Button paymentRegisterSkip = ViewBindings.findChildViewById(rootView, id);
      if (paymentRegisterSkip == null) {
        break missingId;
      }

      id = R.id.paymentRegisterTitle;
      TextView paymentRegisterTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentRegisterTitle == null) {
        break missingId;
      }

      return new AddPaymentRegisterBinding((LinearLayout) rootView, binding_paymentRegisterAddCard,
          binding_paymentRegisterAddPayPal, paymentRegisterBackground, paymentRegisterDescription,
          binding_paymentRegisterGooglePay, paymentRegisterSkip, paymentRegisterTitle);
    }
    // getResourceName gives the full package:type/entry name of the ID, which is appended to the
    // fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
