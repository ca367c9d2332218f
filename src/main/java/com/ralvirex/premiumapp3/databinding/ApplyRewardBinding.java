package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.PromoProgressBar;

/**
 * Views of R.layout.apply_reward, found by id when the layout is bound.
 */
public final class ApplyRewardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ApplyRewardErrorBinding applyRewardErrorScreen;

  @NonNull
  public final PromoProgressBar applyRewardProgress;

  @NonNull
  public final ApplyRewardInvalidBalanceBinding invalidBalanceScreen;

  @NonNull
  public final ApplyRewardValidBalanceBinding validBalanceScreen;

  private ApplyRewardBinding(@NonNull FrameLayout rootView,
      @NonNull ApplyRewardErrorBinding applyRewardErrorScreen,
      @NonNull PromoProgressBar applyRewardProgress,
      @NonNull ApplyRewardInvalidBalanceBinding invalidBalanceScreen,
      @NonNull ApplyRewardValidBalanceBinding validBalanceScreen) {
    this.rootView = rootView;
    this.applyRewardErrorScreen = applyRewardErrorScreen;
    this.applyRewardProgress = applyRewardProgress;
    this.invalidBalanceScreen = invalidBalanceScreen;
    this.validBalanceScreen = validBalanceScreen;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplyRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.apply_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyRewardBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.applyRewardErrorScreen;
      View applyRewardErrorScreen = ViewBindings.findChildViewById(rootView, id);
      if (applyRewardErrorScreen == null) {
        break missingId;
      }
      ApplyRewardErrorBinding binding_applyRewardErrorScreen = ApplyRewardErrorBinding.bind(applyRewardErrorScreen);

      id = R.id.applyRewardProgress;
      PromoProgressBar applyRewardProgress = ViewBindings.findChildViewById(rootView, id);
      if (applyRewardProgress == null) {
        break missingId;
      }

      id = R.id.invalidBalanceScreen;
      View invalidBalanceScreen = ViewBindings.findChildViewById(rootView, id);
      if (invalidBalanceScreen == null) {
        break missingId;
      }
      ApplyRewardInvalidBalanceBinding binding_invalidBalanceScreen = ApplyRewardInvalidBalanceBinding.bind(invalidBalanceScreen);

      id = R.id.validBalanceScreen;
      View validBalanceScreen = ViewBindings.findChildViewById(rootView, id);
      if (validBalanceScreen == null) {
        break missingId;
      }
      ApplyRewardValidBalanceBinding binding_validBalanceScreen = ApplyRewardValidBalanceBinding.bind(validBalanceScreen);

      return new ApplyRewardBinding((FrameLayout) rootView, binding_applyRewardErrorScreen,
          applyRewardProgress, binding_invalidBalanceScreen, binding_validBalanceScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
