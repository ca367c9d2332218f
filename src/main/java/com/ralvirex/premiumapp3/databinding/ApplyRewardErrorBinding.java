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
 * Views of R.layout.apply_reward_error, found by id when the layout is bound.
 */
public final class ApplyRewardErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView applyRewardErrorGiftImage;

  @NonNull
  public final ImageView applyRewardErrorGiftStars;

  @NonNull
  public final ImageView applyRewardErrorLine;

  @NonNull
  public final TextView applyRewardErrorLoad;

  @NonNull
  public final TextView applyRewardErrorPlease;

  @NonNull
  public final TextView applyRewardErrorTitle;

  @NonNull
  public final TextView applyRewardErrorTryAgain;

  private ApplyRewardErrorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView applyRewardErrorGiftImage, @NonNull ImageView applyRewardErrorGiftStars,
      @NonNull ImageView applyRewardErrorLine, @NonNull TextView applyRewardErrorLoad,
      @NonNull TextView applyRewardErrorPlease, @NonNull TextView applyRewardErrorTitle,
      @NonNull TextView applyRewardErrorTryAgain) {
    this.rootView = rootView;
    this.applyRewardErrorGiftImage = applyRewardErrorGiftImage;
    this.applyRewardErrorGiftStars = applyRewardErrorGiftStars;
    this.applyRewardErrorLine = applyRewardErrorLine;
    this.applyRewardErrorLoad = applyRewardErrorLoad;
    this.applyRewardErrorPlease = applyRewardErrorPlease;
    this.applyRewardErrorTitle = applyRewardErrorTitle;
    this.applyRewardErrorTryAgain = applyRewardErrorTryAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyRewardErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplyRewardErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.apply_reward_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyRewardErrorBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.applyRewardErrorGiftImage;
      ImageView applyRewardErrorGiftImage = ViewBindings.findChildViewById(rootView, id);
      if (applyRewardErrorGiftImage == null) {
        break missingId;
      }

      id = R.id.applyRewardErrorGiftStars;
      ImageView applyRewardErrorGiftStars = ViewBindings.findChildViewById(rootView, id);
      if (applyRewardErrorGiftStars == null) {
        break missingId;
      }

      id = R.id.applyRewardErrorLine;
      ImageView applyRewardErrorLine = ViewBindings.findChildViewById(rootView, id);
      if (applyRewardErrorLine == null) {
        break missingId;
      }

      id = R.id.applyRewardErrorLoad;
      TextView applyRewardErrorLoad = ViewBindings.findChildViewById(rootView, id);
      if (applyRewardErrorLoad == null) {
        break missingId;
      }

      id = R.id.applyRewardErrorPlease;
      TextView applyRewardErrorPlease = ViewBindings.findChildViewById(rootView, id);
      if (applyRewardErrorPlease == null) {
        break missingId;
      }

      id = R.id.applyRewardErrorTitle;
      TextView applyRewardErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (applyRewardErrorTitle == null) {
        break missingId;
      }

      id = R.id.applyRewardErrorTryAgain;
      TextView applyRewardErrorTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (applyRewardErrorTryAgain == null) {
        break missingId;
      }

      return new ApplyRewardErrorBinding((LinearLayout) rootView, applyRewardErrorGiftImage,
          applyRewardErrorGiftStars, applyRewardErrorLine, applyRewardErrorLoad,
          applyRewardErrorPlease, applyRewardErrorTitle, applyRewardErrorTryAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
