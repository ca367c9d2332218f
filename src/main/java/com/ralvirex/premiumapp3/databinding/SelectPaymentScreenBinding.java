package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.PopUpFab;

/**
 * Views of R.layout.select_payment_screen, found by id when the layout is bound.
 */
public final class SelectPaymentScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView paymentRecyclerView;

  @NonNull
  public final PopUpFab popUpFab;

  @NonNull
  public final TextView txtSelectPaymentTitleText;

  @NonNull
  public final View whiteCover;

  private SelectPaymentScreenBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView paymentRecyclerView, @NonNull PopUpFab popUpFab,
      @NonNull TextView txtSelectPaymentTitleText, @NonNull View whiteCover) {
    this.rootView = rootView;
    this.paymentRecyclerView = paymentRecyclerView;
    this.popUpFab = popUpFab;
    this.txtSelectPaymentTitleText = txtSelectPaymentTitleText;
    this.whiteCover = whiteCover;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectPaymentScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectPaymentScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.select_payment_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectPaymentScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.paymentRecyclerView;
      RecyclerView paymentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (paymentRecyclerView == null) {
        break missingId;
      }

      id = R.id.pop_up_fab;
      PopUpFab popUpFab = ViewBindings.findChildViewById(rootView, id);
      if (popUpFab == null) {
        break missingId;
      }

      id = R.id.txtSelectPaymentTitleText;
      TextView txtSelectPaymentTitleText = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectPaymentTitleText == null) {
        break missingId;
      }

      id = R.id.whiteCover;
      View whiteCover = ViewBindings.findChildViewById(rootView, id);
      if (whiteCover == null) {
        break missingId;
      }

      return new SelectPaymentScreenBinding((FrameLayout) rootView, paymentRecyclerView, popUpFab,
          txtSelectPaymentTitleText, whiteCover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
