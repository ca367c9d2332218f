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
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.promo_choice, found by id when the layout is bound.
 */
public final class PromoChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView promoChoiceDescription;

  @NonNull
  public final TextView promoChoiceTitle;

  @NonNull
  public final MaterialCardView promoChoiceUsePromo;

  @NonNull
  public final TextView promoChoiceUsePromoTxt;

  @NonNull
  public final MaterialCardView promoChoiceUseReward;

  @NonNull
  public final TextView promoChoiceUseRewardTxt;

  private PromoChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView promoChoiceDescription, @NonNull TextView promoChoiceTitle,
      @NonNull MaterialCardView promoChoiceUsePromo, @NonNull TextView promoChoiceUsePromoTxt,
      @NonNull MaterialCardView promoChoiceUseReward, @NonNull TextView promoChoiceUseRewardTxt) {
    this.rootView = rootView;
    this.promoChoiceDescription = promoChoiceDescription;
    this.promoChoiceTitle = promoChoiceTitle;
    this.promoChoiceUsePromo = promoChoiceUsePromo;
    this.promoChoiceUsePromoTxt = promoChoiceUsePromoTxt;
    this.promoChoiceUseReward = promoChoiceUseReward;
    this.promoChoiceUseRewardTxt = promoChoiceUseRewardTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.promo_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoChoiceBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.promoChoiceDescription;
      TextView promoChoiceDescription = ViewBindings.findChildViewById(rootView, id);
      if (promoChoiceDescription == null) {
        break missingId;
      }

      id = R.id.promoChoiceTitle;
      TextView promoChoiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoChoiceTitle == null) {
        break missingId;
      }

      id = R.id.promoChoiceUsePromo;
      MaterialCardView promoChoiceUsePromo = ViewBindings.findChildViewById(rootView, id);
      if (promoChoiceUsePromo == null) {
        break missingId;
      }

      id = R.id.promoChoiceUsePromoTxt;
      TextView promoChoiceUsePromoTxt = ViewBindings.findChildViewById(rootView, id);
      if (promoChoiceUsePromoTxt == null) {
        break missingId;
      }

      id = R.id.promoChoiceUseReward;
      MaterialCardView promoChoiceUseReward = ViewBindings.findChildViewById(rootView, id);
      if (promoChoiceUseReward == null) {
        break missingId;
      }

      id = R.id.promoChoiceUseRewardTxt;
      TextView promoChoiceUseRewardTxt = ViewBindings.findChildViewById(rootView, id);
      if (promoChoiceUseRewardTxt == null) {
        break missingId;
      }

      return new PromoChoiceBinding((LinearLayout) rootView, promoChoiceDescription,
          promoChoiceTitle, promoChoiceUsePromo, promoChoiceUsePromoTxt, promoChoiceUseReward,
          promoChoiceUseRewardTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
