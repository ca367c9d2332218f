package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.PayPalWebView;

/**
 * Views of R.layout.add_paypal_account_fragment, found by id when the layout is bound.
 */
public final class AddPaypalAccountFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PayPalWebView payPalWebView;

  private AddPaypalAccountFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull PayPalWebView payPalWebView) {
    this.rootView = rootView;
    this.payPalWebView = payPalWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPaypalAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPaypalAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_paypal_account_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPaypalAccountFragmentBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.payPalWebView;
      PayPalWebView payPalWebView = ViewBindings.findChildViewById(rootView, id);
      if (payPalWebView == null) {
        break missingId;
      }

      return new AddPaypalAccountFragmentBinding((FrameLayout) rootView, payPalWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
