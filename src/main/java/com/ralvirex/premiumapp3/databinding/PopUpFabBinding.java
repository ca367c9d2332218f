package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.pop_up_fab, found by id when the layout is bound.
 */
public final class PopUpFabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView selectPaymentAddAccountBtn;

  @NonNull
  public final IconicsImageView selectPaymentAddAccountIcon;

  @NonNull
  public final TextView selectPaymentAddAccountLabel;

  @NonNull
  public final MaterialCardView selectPaymentAddCardBtn;

  @NonNull
  public final IconicsImageView selectPaymentAddCardIcon;

  @NonNull
  public final TextView selectPaymentAddCardLabel;

  @NonNull
  public final MaterialCardView selectPaymentAddPayPalBtn;

  @NonNull
  public final TextView selectPaymentAddPayPalLabel;

  @NonNull
  public final MaterialCardView selectPaymentAddPaymentBtn;

  @NonNull
  public final IconicsImageView selectPaymentAddPaymentIcon;

  private PopUpFabBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView selectPaymentAddAccountBtn,
      @NonNull IconicsImageView selectPaymentAddAccountIcon,
      @NonNull TextView selectPaymentAddAccountLabel,
      @NonNull MaterialCardView selectPaymentAddCardBtn,
      @NonNull IconicsImageView selectPaymentAddCardIcon,
      @NonNull TextView selectPaymentAddCardLabel,
      @NonNull MaterialCardView selectPaymentAddPayPalBtn,
      @NonNull TextView selectPaymentAddPayPalLabel,
      @NonNull MaterialCardView selectPaymentAddPaymentBtn,
      @NonNull IconicsImageView selectPaymentAddPaymentIcon) {
    this.rootView = rootView;
    this.selectPaymentAddAccountBtn = selectPaymentAddAccountBtn;
    this.selectPaymentAddAccountIcon = selectPaymentAddAccountIcon;
    this.selectPaymentAddAccountLabel = selectPaymentAddAccountLabel;
    this.selectPaymentAddCardBtn = selectPaymentAddCardBtn;
    this.selectPaymentAddCardIcon = selectPaymentAddCardIcon;
    this.selectPaymentAddCardLabel = selectPaymentAddCardLabel;
    this.selectPaymentAddPayPalBtn = selectPaymentAddPayPalBtn;
    this.selectPaymentAddPayPalLabel = selectPaymentAddPayPalLabel;
    this.selectPaymentAddPaymentBtn = selectPaymentAddPaymentBtn;
    this.selectPaymentAddPaymentIcon = selectPaymentAddPaymentIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopUpFabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopUpFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_up_fab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopUpFabBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.selectPaymentAddAccountBtn;
      MaterialCardView selectPaymentAddAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddAccountBtn == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddAccountIcon;
      IconicsImageView selectPaymentAddAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddAccountIcon == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddAccountLabel;
      TextView selectPaymentAddAccountLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddAccountLabel == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddCardBtn;
      MaterialCardView selectPaymentAddCardBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddCardBtn == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddCardIcon;
      IconicsImageView selectPaymentAddCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddCardIcon == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddCardLabel;
      TextView selectPaymentAddCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddCardLabel == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddPayPalBtn;
      MaterialCardView selectPaymentAddPayPalBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddPayPalBtn == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddPayPalLabel;
      TextView selectPaymentAddPayPalLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddPayPalLabel == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddPaymentBtn;
      MaterialCardView selectPaymentAddPaymentBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddPaymentBtn == null) {
        break missingId;
      }

      id = R.id.selectPaymentAddPaymentIcon;
      IconicsImageView selectPaymentAddPaymentIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAddPaymentIcon == null) {
        break missingId;
      }

      return new PopUpFabBinding((LinearLayout) rootView, selectPaymentAddAccountBtn,
          selectPaymentAddAccountIcon, selectPaymentAddAccountLabel, selectPaymentAddCardBtn,
          selectPaymentAddCardIcon, selectPaymentAddCardLabel, selectPaymentAddPayPalBtn,
          selectPaymentAddPayPalLabel, selectPaymentAddPaymentBtn, selectPaymentAddPaymentIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
