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

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.PromoProgressBar;

/**
 * Views of R.layout.rewards, found by id when the layout is bound.
 */
public final class RewardsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RewardsErrorBinding rewardsErrorScreen;

  @NonNull
  public final PromoProgressBar rewardsProgress;

  @NonNull
  public final RewardsSuccessBinding rewardsSuccessScreen;

  @NonNull
  public final TextView rewardsTitle;

  private RewardsBinding(@NonNull LinearLayout rootView,
      @NonNull RewardsErrorBinding rewardsErrorScreen, @NonNull PromoProgressBar rewardsProgress,
      @NonNull RewardsSuccessBinding rewardsSuccessScreen, @NonNull TextView rewardsTitle) {
    this.rootView = rootView;
    this.rewardsErrorScreen = rewardsErrorScreen;
    this.rewardsProgress = rewardsProgress;
    this.rewardsSuccessScreen = rewardsSuccessScreen;
    this.rewardsTitle = rewardsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rewards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardsBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.rewardsErrorScreen;
      View rewardsErrorScreen = ViewBindings.findChildViewById(rootView, id);
      if (rewardsErrorScreen == null) {
        break missingId;
      }
      RewardsErrorBinding binding_rewardsErrorScreen = RewardsErrorBinding.bind(rewardsErrorScreen);

      id = R.id.rewardsProgress;
      PromoProgressBar rewardsProgress = ViewBindings.findChildViewById(rootView, id);
      if (rewardsProgress == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessScreen;
      View rewardsSuccessScreen = ViewBindings.findChildViewById(rootView, id);
      if (rewardsSuccessScreen == null) {
        break missingId;
      }
      RewardsSuccessBinding binding_rewardsSuccessScreen = RewardsSuccessBinding.bind(rewardsSuccessScreen);

      id = R.id.rewardsTitle;
      TextView rewardsTitle = ViewBindings.findChildViewById(rootView, id);
      if (rewardsTitle == null) {
        break missingId;
      }

      return new RewardsBinding((LinearLayout) rootView, binding_rewardsErrorScreen,
          rewardsProgress, binding_rewardsSuccessScreen, rewardsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
