package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Views of R.layout.promotions_code_frame, found by id when the layout is bound.
 */
public final class PromotionsCodeFrameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText promo;

  @NonNull
  public final IconicsImageView promoClear;

  @NonNull
  public final MaterialCardView promoConfirm;

  @NonNull
  public final IconicsImageView promoConfirmTxt;

  @NonNull
  public final TextView promoDescription;

  @NonNull
  public final MaterialCardView promoEntryCard;

  @NonNull
  public final MaterialCardView promoEntryContainer;

  @NonNull
  public final TextView promoTitle;

  @NonNull
  public final TextView removePromo;

  private PromotionsCodeFrameBinding(@NonNull LinearLayout rootView, @NonNull EditText promo,
      @NonNull IconicsImageView promoClear, @NonNull MaterialCardView promoConfirm,
      @NonNull IconicsImageView promoConfirmTxt, @NonNull TextView promoDescription,
      @NonNull MaterialCardView promoEntryCard, @NonNull MaterialCardView promoEntryContainer,
      @NonNull TextView promoTitle, @NonNull TextView removePromo) {
    this.rootView = rootView;
    this.promo = promo;
    this.promoClear = promoClear;
    this.promoConfirm = promoConfirm;
    this.promoConfirmTxt = promoConfirmTxt;
    this.promoDescription = promoDescription;
    this.promoEntryCard = promoEntryCard;
    this.promoEntryContainer = promoEntryContainer;
    this.promoTitle = promoTitle;
    this.removePromo = removePromo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionsCodeFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromotionsCodeFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.promotions_code_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionsCodeFrameBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.promo;
      EditText promo = ViewBindings.findChildViewById(rootView, id);
      if (promo == null) {
        break missingId;
      }

      id = R.id.promoClear;
      IconicsImageView promoClear = ViewBindings.findChildViewById(rootView, id);
      if (promoClear == null) {
        break missingId;
      }

      id = R.id.promoConfirm;
      MaterialCardView promoConfirm = ViewBindings.findChildViewById(rootView, id);
      if (promoConfirm == null) {
        break missingId;
      }

      id = R.id.promoConfirmTxt;
      IconicsImageView promoConfirmTxt = ViewBindings.findChildViewById(rootView, id);
      if (promoConfirmTxt == null) {
        break missingId;
      }

      id = R.id.promoDescription;
      TextView promoDescription = ViewBindings.findChildViewById(rootView, id);
      if (promoDescription == null) {
        break missingId;
      }

      id = R.id.promoEntryCard;
      MaterialCardView promoEntryCard = ViewBindings.findChildViewById(rootView, id);
      if (promoEntryCard == null) {
        break missingId;
      }

      id = R.id.promoEntryContainer;
      MaterialCardView promoEntryContainer = ViewBindings.findChildViewById(rootView, id);
      if (promoEntryContainer == null) {
        break missingId;
      }

      id = R.id.promoTitle;
      TextView promoTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoTitle == null) {
        break missingId;
      }

      id = R.id.removePromo;
      TextView removePromo = ViewBindings.findChildViewById(rootView, id);
      if (removePromo == null) {
        break missingId;
      }

      return new PromotionsCodeFrameBinding((LinearLayout) rootView, promo, promoClear,
          promoConfirm, promoConfirmTxt, promoDescription, promoEntryCard, promoEntryContainer,
          promoTitle, removePromo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
