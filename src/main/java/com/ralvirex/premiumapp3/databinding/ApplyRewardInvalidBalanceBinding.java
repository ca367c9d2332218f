package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.apply_reward_invalid_balance, found by id when the layout is bound.
 */
public final class ApplyRewardInvalidBalanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView invalidBalanceCard;

  @NonNull
  public final TextView invalidBalanceDescription;

  @NonNull
  public final ImageView invalidBalanceStars;

  @NonNull
  public final TextView invalidBalanceTitle;

  @NonNull
  public final TextView invalidBalanceValue;

  private ApplyRewardInvalidBalanceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView invalidBalanceCard, @NonNull TextView invalidBalanceDescription,
      @NonNull ImageView invalidBalanceStars, @NonNull TextView invalidBalanceTitle,
      @NonNull TextView invalidBalanceValue) {
    this.rootView = rootView;
    this.invalidBalanceCard = invalidBalanceCard;
    this.invalidBalanceDescription = invalidBalanceDescription;
    this.invalidBalanceStars = invalidBalanceStars;
    this.invalidBalanceTitle = invalidBalanceTitle;
    this.invalidBalanceValue = invalidBalanceValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyRewardInvalidBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplyRewardInvalidBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.apply_reward_invalid_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyRewardInvalidBalanceBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.invalidBalanceCard;
      MaterialCardView invalidBalanceCard = ViewBindings.findChildViewById(rootView, id);
      if (invalidBalanceCard == null) {
        break missingId;
      }

      id = R.id.invalidBalanceDescription;
      TextView invalidBalanceDescription = ViewBindings.findChildViewById(rootView, id);
      if (invalidBalanceDescription == null) {
        break missingId;
      }

      id = R.id.invalidBalanceStars;
      ImageView invalidBalanceStars = ViewBindings.findChildViewById(rootView, id);
      if (invalidBalanceStars == null) {
        break missingId;
      }

      id = R.id.invalidBalanceTitle;
      TextView invalidBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (invalidBalanceTitle == null) {
        break missingId;
      }

      id = R.id.invalidBalanceValue;
      TextView invalidBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (invalidBalanceValue == null) {
        break missingId;
      }

      return new ApplyRewardInvalidBalanceBinding((LinearLayout) rootView, invalidBalanceCard,
          invalidBalanceDescription, invalidBalanceStars, invalidBalanceTitle, invalidBalanceValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
