package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.SwipeLayout;

/**
 * Views of R.layout.payment_method_list_item, found by id when the layout is bound.
 */
public final class PaymentMethodListItemBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final IconicsImageView arrow;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LinearLayout cardSelect;

  @NonNull
  public final FrameLayout defaultBackground;

  @NonNull
  public final IconicsImageView defaultBtn;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout dragCard;

  @NonNull
  public final ImageView imgExpiredCard;

  @NonNull
  public final ImageView paymentMethodListGooglePayIcon;

  @NonNull
  public final IconicsImageView paymentMethodListPaymentIcon;

  @NonNull
  public final View paypalBackground;

  @NonNull
  public final FrameLayout removeBackground;

  @NonNull
  public final IconicsImageView removeBtn;

  @NonNull
  public final IconicsImageView txtDefault;

  @NonNull
  public final TextView txtPaymentDescription;

  @NonNull
  public final TextView txtPaymentTitle;

  private PaymentMethodListItemBinding(@NonNull SwipeLayout rootView,
      @NonNull IconicsImageView arrow, @NonNull MaterialCardView card,
      @NonNull LinearLayout cardSelect, @NonNull FrameLayout defaultBackground,
      @NonNull IconicsImageView defaultBtn, @NonNull View divider, @NonNull FrameLayout dragCard,
      @NonNull ImageView imgExpiredCard, @NonNull ImageView paymentMethodListGooglePayIcon,
      @NonNull IconicsImageView paymentMethodListPaymentIcon, @NonNull View paypalBackground,
      @NonNull FrameLayout removeBackground, @NonNull IconicsImageView removeBtn,
      @NonNull IconicsImageView txtDefault, @NonNull TextView txtPaymentDescription,
      @NonNull TextView txtPaymentTitle) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.card = card;
    this.cardSelect = cardSelect;
    this.defaultBackground = defaultBackground;
    this.defaultBtn = defaultBtn;
    this.divider = divider;
    this.dragCard = dragCard;
    this.imgExpiredCard = imgExpiredCard;
    this.paymentMethodListGooglePayIcon = paymentMethodListGooglePayIcon;
    this.paymentMethodListPaymentIcon = paymentMethodListPaymentIcon;
    this.paypalBackground = paypalBackground;
    this.removeBackground = removeBackground;
    this.removeBtn = removeBtn;
    this.txtDefault = txtDefault;
    this.txtPaymentDescription = txtPaymentDescription;
    this.txtPaymentTitle = txtPaymentTitle;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMethodListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMethodListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.payment_method_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMethodListItemBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.arrow;
      IconicsImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.cardSelect;
      LinearLayout cardSelect = ViewBindings.findChildViewById(rootView, id);
      if (cardSelect == null) {
        break missingId;
      }

      id = R.id.defaultBackground;
      FrameLayout defaultBackground = ViewBindings.findChildViewById(rootView, id);
      if (defaultBackground == null) {
        break missingId;
      }

      id = R.id.defaultBtn;
      IconicsImageView defaultBtn = ViewBindings.findChildViewById(rootView, id);
      if (defaultBtn == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dragCard;
      FrameLayout dragCard = ViewBindings.findChildViewById(rootView, id);
      if (dragCard == null) {
        break missingId;
      }

      id = R.id.imgExpiredCard;
      ImageView imgExpiredCard = ViewBindings.findChildViewById(rootView, id);
      if (imgExpiredCard == null) {
        break missingId;
      }

      id = R.id.paymentMethodListGooglePayIcon;
      ImageView paymentMethodListGooglePayIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodListGooglePayIcon == null) {
        break missingId;
      }

      id = R.id.paymentMethodListPaymentIcon;
      IconicsImageView paymentMethodListPaymentIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodListPaymentIcon == null) {
        break missingId;
      }

      id = R.id.paypalBackground;
      View paypalBackground = ViewBindings.findChildViewById(rootView, id);
      if (paypalBackground == null) {
        break missingId;
      }

      id = R.id.removeBackground;
      FrameLayout removeBackground = ViewBindings.findChildViewById(rootView, id);
      if (removeBackground == null) {
        break missingId;
      }

      id = R.id.removeBtn;
      IconicsImageView removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      id = R.id.txtDefault;
      IconicsImageView txtDefault = ViewBindings.findChildViewById(rootView, id);
      if (txtDefault == null) {
        break missingId;
      }

      id = R.id.txtPaymentDescription;
      TextView txtPaymentDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtPaymentDescription == null) {
        break missingId;
      }

      id = R.id.txtPaymentTitle;
      TextView txtPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPaymentTitle == null) {
        break missingId;
      }

      return new PaymentMethodListItemBinding((SwipeLayout) rootView, arrow, card, cardSelect,
          defaultBackground, defaultBtn, divider, dragCard, imgExpiredCard,
          paymentMethodListGooglePayIcon, paymentMethodListPaymentIcon, paypalBackground,
          removeBackground, removeBtn, txtDefault, txtPaymentDescription, txtPaymentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
