package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.add_card_travel_accounts, found by id when the layout is bound.
 */
public final class AddCardTravelAccountsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountText;

  @NonNull
  public final FrameLayout accountsWrapper;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final SwitchCompat toggle;

  private AddCardTravelAccountsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountText, @NonNull FrameLayout accountsWrapper,
      @NonNull TextView hintText, @NonNull Spinner spinner, @NonNull SwitchCompat toggle) {
    this.rootView = rootView;
    this.accountText = accountText;
    this.accountsWrapper = accountsWrapper;
    this.hintText = hintText;
    this.spinner = spinner;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCardTravelAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCardTravelAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_card_travel_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCardTravelAccountsBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.accountText;
      TextView accountText = ViewBindings.findChildViewById(rootView, id);
      if (accountText == null) {
        break missingId;
      }

      id = R.id.accountsWrapper;
      FrameLayout accountsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (accountsWrapper == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.toggle;
      SwitchCompat toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      return new AddCardTravelAccountsBinding((LinearLayout) rootView, accountText, accountsWrapper,
          hintText, spinner, toggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
