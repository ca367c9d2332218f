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

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.rewards_error, found by id when the layout is bound.
 */
public final class RewardsErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView rewardsErrorGiftImage;

  @NonNull
  public final ImageView rewardsErrorGiftStars;

  @NonNull
  public final ImageView rewardsErrorLine;

  @NonNull
  public final TextView rewardsErrorTryAgain;

  private RewardsErrorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView rewardsErrorGiftImage, @NonNull ImageView rewardsErrorGiftStars,
      @NonNull ImageView rewardsErrorLine, @NonNull TextView rewardsErrorTryAgain) {
    this.rootView = rootView;
    this.rewardsErrorGiftImage = rewardsErrorGiftImage;
    this.rewardsErrorGiftStars = rewardsErrorGiftStars;
    this.rewardsErrorLine = rewardsErrorLine;
    this.rewardsErrorTryAgain = rewardsErrorTryAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardsErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rewards_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardsErrorBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.rewardsErrorGiftImage;
      ImageView rewardsErrorGiftImage = ViewBindings.findChildViewById(rootView, id);
      if (rewardsErrorGiftImage == null) {
        break missingId;
      }

      id = R.id.rewardsErrorGiftStars;
      ImageView rewardsErrorGiftStars = ViewBindings.findChildViewById(rootView, id);
      if (rewardsErrorGiftStars == null) {
        break missingId;
      }

      id = R.id.rewardsErrorLine;
      ImageView rewardsErrorLine = ViewBindings.findChildViewById(rootView, id);
      if (rewardsErrorLine == null) {
        break missingId;
      }

      id = R.id.rewardsErrorTryAgain;
      TextView rewardsErrorTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (rewardsErrorTryAgain == null) {
        break missingId;
      }

      return new RewardsErrorBinding((LinearLayout) rootView, rewardsErrorGiftImage,
          rewardsErrorGiftStars, rewardsErrorLine, rewardsErrorTryAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
