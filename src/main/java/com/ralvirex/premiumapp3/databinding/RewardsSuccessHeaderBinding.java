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
 * Views of R.layout.rewards_success_header, found by id when the layout is bound.
 */
public final class RewardsSuccessHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconicsImageView rewardsSuccessAmountIcon;

  @NonNull
  public final LottieAnimationView rewardsSuccessAnimation;

  @NonNull
  public final IconicsImageView rewardsSuccessBalanceIcon;

  @NonNull
  public final TextView rewardsSuccessBalanceValue;

  @NonNull
  public final IconicsImageView rewardsSuccessDateIcon;

  @NonNull
  public final TextView rewardsSuccessFindOutHow;

  @NonNull
  public final ImageView rewardsSuccessGiftImage;

  @NonNull
  public final ImageView rewardsSuccessGiftStars;

  @NonNull
  public final ImageView rewardsSuccessLine;

  private RewardsSuccessHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull IconicsImageView rewardsSuccessAmountIcon,
      @NonNull LottieAnimationView rewardsSuccessAnimation,
      @NonNull IconicsImageView rewardsSuccessBalanceIcon,
      @NonNull TextView rewardsSuccessBalanceValue,
      @NonNull IconicsImageView rewardsSuccessDateIcon, @NonNull TextView rewardsSuccessFindOutHow,
      @NonNull ImageView rewardsSuccessGiftImage, @NonNull ImageView rewardsSuccessGiftStars,
      @NonNull ImageView rewardsSuccessLine) {
    this.rootView = rootView;
    this.rewardsSuccessAmountIcon = rewardsSuccessAmountIcon;
    this.rewardsSuccessAnimation = rewardsSuccessAnimation;
    this.rewardsSuccessBalanceIcon = rewardsSuccessBalanceIcon;
    this.rewardsSuccessBalanceValue = rewardsSuccessBalanceValue;
    this.rewardsSuccessDateIcon = rewardsSuccessDateIcon;
    this.rewardsSuccessFindOutHow = rewardsSuccessFindOutHow;
    this.rewardsSuccessGiftImage = rewardsSuccessGiftImage;
    this.rewardsSuccessGiftStars = rewardsSuccessGiftStars;
    this.rewardsSuccessLine = rewardsSuccessLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsSuccessHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardsSuccessHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rewards_success_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardsSuccessHeaderBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.rewardsSuccessAmountIcon;
      IconicsImageView rewardsSuccessAmountIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardsSuccessAmountIcon == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessAnimation;
      LottieAnimationView rewardsSuccessAnimation = ViewBindings.findChildViewById(rootView, id);
      if (rewardsSuccessAnimation == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessBalanceIcon;
      IconicsImageView rewardsSuccessBalanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardsSuccessBalanceIcon == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessBalanceValue;
      TextView rewardsSuccessBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (rewardsSuccessBalanceValue == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessDateIcon;
      IconicsImageView rewardsSuccessDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardsSuccessDateIcon == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessFindOutHow;
      TextView rewardsSuccessFindOutHow = ViewBindings.findChildViewById(rootView, id);
      if (rewardsSuccessFindOutHow == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessGiftImage;
      ImageView rewardsSuccessGiftImage = ViewBindings.findChildViewById(rootView, id);
      if (rewardsSuccessGiftImage == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessGiftStars;
      ImageView rewardsSuccessGiftStars = ViewBindings.findChildViewById(rootView, id);
      if (rewardsSuccessGiftStars == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessLine;
      ImageView rewardsSuccessLine = ViewBindings.findChildViewById(rootView, id);
      if (rewardsSuccessLine == null) {
        break missingId;
      }

      return new RewardsSuccessHeaderBinding((LinearLayout) rootView, rewardsSuccessAmountIcon,
          rewardsSuccessAnimation, rewardsSuccessBalanceIcon, rewardsSuccessBalanceValue,
          rewardsSuccessDateIcon, rewardsSuccessFindOutHow, rewardsSuccessGiftImage,
          rewardsSuccessGiftStars, rewardsSuccessLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
