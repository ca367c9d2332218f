/*
 * Binds the tracking_total_price layout, whose root is a card holding one required text view for
 * the total price. Both inflate overloads end in bind, and bind can also be called on a view that
 * already exists. bind either returns a binding with the child resolved or throws at once.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;

public final class TrackingTotalPriceBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView totalPrice;

  private TrackingTotalPriceBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView totalPrice) {
    this.rootView = rootView;
    this.totalPrice = totalPrice;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackingTotalPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrackingTotalPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root, which bind expects; attaching
    // happens by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tracking_total_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackingTotalPriceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView totalPrice = ViewBindings.findChildViewById(rootView, R.id.total_price);
      if (totalPrice == null) {
        id = R.id.total_price;
        break missingId;
      }

      // The cast runs only after the lookup succeeds, so a missing child is reported before a
      // wrong root type.
      return new TrackingTotalPriceBinding((MaterialCardView) rootView, totalPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
