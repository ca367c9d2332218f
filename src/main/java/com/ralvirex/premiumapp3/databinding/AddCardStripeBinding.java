/*
 * Binds the add_card_stripe layout, whose root is a FrameLayout. No child views are looked up, so
 * the binding carries only the root, and inflate and bind follow the same flow as the other
 * bindings.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.R;

public final class AddCardStripeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AddCardStripeBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCardStripeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCardStripeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_card_stripe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCardStripeBinding bind(@NonNull View rootView) {
    // Checked at runtime because @NonNull is not enforced. A root that is not a FrameLayout fails
    // the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AddCardStripeBinding((FrameLayout) rootView);
  }
}
