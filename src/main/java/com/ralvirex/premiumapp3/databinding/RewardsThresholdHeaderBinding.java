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

import com.airbnb.lottie.LottieAnimationView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.rewards_threshold_header, found by id when the layout is bound.
 */
public final class RewardsThresholdHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconicsImageView rewardsThresholdAmountIcon;

  @NonNull
  public final LottieAnimationView rewardsThresholdAnimation;

  @NonNull
  public final IconicsImageView rewardsThresholdBalanceIcon;

  @NonNull
  public final TextView rewardsThresholdBalanceValue;

  @NonNull
  public final IconicsImageView rewardsThresholdDateIcon;

  @NonNull
  public final TextView rewardsThresholdFindOutHow;

  @NonNull
  public final ImageView rewardsThresholdGiftImage;

  @NonNull
  public final ImageView rewardsThresholdGiftStars;

  @NonNull
  public final ImageView rewardsThresholdLine;

  @NonNull
  public final LinearLayout rewardsThresholdSpendableCard;

  @NonNull
  public final TextView rewardsThresholdSpendableTitle;

  @NonNull
  public final TextView rewardsThresholdSpendableValue;

  @NonNull
  public final TextView rewardsThresholdValue;

  private RewardsThresholdHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull IconicsImageView rewardsThresholdAmountIcon,
      @NonNull LottieAnimationView rewardsThresholdAnimation,
      @NonNull IconicsImageView rewardsThresholdBalanceIcon,
      @NonNull TextView rewardsThresholdBalanceValue,
      @NonNull IconicsImageView rewardsThresholdDateIcon,
      @NonNull TextView rewardsThresholdFindOutHow, @NonNull ImageView rewardsThresholdGiftImage,
      @NonNull ImageView rewardsThresholdGiftStars, @NonNull ImageView rewardsThresholdLine,
      @NonNull LinearLayout rewardsThresholdSpendableCard,
      @NonNull TextView rewardsThresholdSpendableTitle,
      @NonNull TextView rewardsThresholdSpendableValue, @NonNull TextView rewardsThresholdValue) {
    this.rootView = rootView;
    this.rewardsThresholdAmountIcon = rewardsThresholdAmountIcon;
    this.rewardsThresholdAnimation = rewardsThresholdAnimation;
    this.rewardsThresholdBalanceIcon = rewardsThresholdBalanceIcon;
    this.rewardsThresholdBalanceValue = rewardsThresholdBalanceValue;
    this.rewardsThresholdDateIcon = rewardsThresholdDateIcon;
    this.rewardsThresholdFindOutHow = rewardsThresholdFindOutHow;
    this.rewardsThresholdGiftImage = rewardsThresholdGiftImage;
    this.rewardsThresholdGiftStars = rewardsThresholdGiftStars;
    this.rewardsThresholdLine = rewardsThresholdLine;
    this.rewardsThresholdSpendableCard = rewardsThresholdSpendableCard;
    this.rewardsThresholdSpendableTitle = rewardsThresholdSpendableTitle;
    this.rewardsThresholdSpendableValue = rewardsThresholdSpendableValue;
    this.rewardsThresholdValue = rewardsThresholdValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsThresholdHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardsThresholdHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rewards_threshold_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardsThresholdHeaderBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.rewardsThresholdAmountIcon;
      IconicsImageView rewardsThresholdAmountIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdAmountIcon == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdAnimation;
      LottieAnimationView rewardsThresholdAnimation = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdAnimation == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdBalanceIcon;
      IconicsImageView rewardsThresholdBalanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdBalanceIcon == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdBalanceValue;
      TextView rewardsThresholdBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdBalanceValue == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdDateIcon;
      IconicsImageView rewardsThresholdDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdDateIcon == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdFindOutHow;
      TextView rewardsThresholdFindOutHow = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdFindOutHow == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdGiftImage;
      ImageView rewardsThresholdGiftImage = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdGiftImage == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdGiftStars;
      ImageView rewardsThresholdGiftStars = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdGiftStars == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdLine;
      ImageView rewardsThresholdLine = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdLine == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdSpendableCard;
      LinearLayout rewardsThresholdSpendableCard = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdSpendableCard == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdSpendableTitle;
      TextView rewardsThresholdSpendableTitle = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdSpendableTitle == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdSpendableValue;
      TextView rewardsThresholdSpendableValue = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdSpendableValue == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdValue;
      TextView rewardsThresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (rewardsThresholdValue == null) {
        break missingId;
      }

      return new RewardsThresholdHeaderBinding((LinearLayout) rootView, rewardsThresholdAmountIcon,
          rewardsThresholdAnimation, rewardsThresholdBalanceIcon, rewardsThresholdBalanceValue,
          rewardsThresholdDateIcon, rewardsThresholdFindOutHow, rewardsThresholdGiftImage,
          rewardsThresholdGiftStars, rewardsThresholdLine, rewardsThresholdSpendableCard,
          rewardsThresholdSpendableTitle, rewardsThresholdSpendableValue, rewardsThresholdValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
