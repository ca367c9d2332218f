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
 * Views of R.layout.apply_reward_valid_balance, found by id when the layout is bound.
 */
public final class ApplyRewardValidBalanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView validBalanceApply;

  @NonNull
  public final TextView validBalanceApplyTxt;

  @NonNull
  public final MaterialCardView validBalanceCard;

  @NonNull
  public final TextView validBalanceDescription;

  @NonNull
  public final ImageView validBalanceStars;

  @NonNull
  public final TextView validBalanceTitle;

  @NonNull
  public final TextView validBalanceValue;

  private ApplyRewardValidBalanceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView validBalanceApply, @NonNull TextView validBalanceApplyTxt,
      @NonNull MaterialCardView validBalanceCard, @NonNull TextView validBalanceDescription,
      @NonNull ImageView validBalanceStars, @NonNull TextView validBalanceTitle,
      @NonNull TextView validBalanceValue) {
    this.rootView = rootView;
    this.validBalanceApply = validBalanceApply;
    this.validBalanceApplyTxt = validBalanceApplyTxt;
    this.validBalanceCard = validBalanceCard;
    this.validBalanceDescription = validBalanceDescription;
    this.validBalanceStars = validBalanceStars;
    this.validBalanceTitle = validBalanceTitle;
    this.validBalanceValue = validBalanceValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyRewardValidBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplyRewardValidBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.apply_reward_valid_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyRewardValidBalanceBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.validBalanceApply;
      MaterialCardView validBalanceApply = ViewBindings.findChildViewById(rootView, id);
      if (validBalanceApply == null) {
        break missingId;
      }

      id = R.id.validBalanceApplyTxt;
      TextView validBalanceApplyTxt = ViewBindings.findChildViewById(rootView, id);
      if (validBalanceApplyTxt == null) {
        break missingId;
      }

      id = R.id.validBalanceCard;
      MaterialCardView validBalanceCard = ViewBindings.findChildViewById(rootView, id);
      if (validBalanceCard == null) {
        break missingId;
      }

      id = R.id.validBalanceDescription;
      TextView validBalanceDescription = ViewBindings.findChildViewById(rootView, id);
      if (validBalanceDescription == null) {
        break missingId;
      }

      id = R.id.validBalanceStars;
      ImageView validBalanceStars = ViewBindings.findChildViewById(rootView, id);
      if (validBalanceStars == null) {
        break missingId;
      }

      id = R.id.validBalanceTitle;
      TextView validBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (validBalanceTitle == null) {
        break missingId;
      }

      id = R.id.validBalanceValue;
      TextView validBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (validBalanceValue == null) {
        break missingId;
      }

      return new ApplyRewardValidBalanceBinding((LinearLayout) rootView, validBalanceApply,
          validBalanceApplyTxt, validBalanceCard, validBalanceDescription, validBalanceStars,
          validBalanceTitle, validBalanceValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
