package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.fragment_pay_at_end_dialog, found by id when the layout is bound.
 */
public final class FragmentPayAtEndDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button credentialsConfirm;

  @NonNull
  public final FrameLayout dialogRoot;

  @NonNull
  public final MaterialCardView mainHolder;

  @NonNull
  public final LottieAnimationView payAtEndAnim;

  private FragmentPayAtEndDialogBinding(@NonNull FrameLayout rootView,
      @NonNull Button credentialsConfirm, @NonNull FrameLayout dialogRoot,
      @NonNull MaterialCardView mainHolder, @NonNull LottieAnimationView payAtEndAnim) {
    this.rootView = rootView;
    this.credentialsConfirm = credentialsConfirm;
    this.dialogRoot = dialogRoot;
    this.mainHolder = mainHolder;
    this.payAtEndAnim = payAtEndAnim;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayAtEndDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayAtEndDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pay_at_end_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayAtEndDialogBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.credentialsConfirm;
      Button credentialsConfirm = ViewBindings.findChildViewById(rootView, id);
      if (credentialsConfirm == null) {
        break missingId;
      }

      id = R.id.dialogRoot;
      FrameLayout dialogRoot = ViewBindings.findChildViewById(rootView, id);
      if (dialogRoot == null) {
        break missingId;
      }

      id = R.id.mainHolder;
      MaterialCardView mainHolder = ViewBindings.findChildViewById(rootView, id);
      if (mainHolder == null) {
        break missingId;
      }

      id = R.id.payAtEndAnim;
      LottieAnimationView payAtEndAnim = ViewBindings.findChildViewById(rootView, id);
      if (payAtEndAnim == null) {
        break missingId;
      }

      return new FragmentPayAtEndDialogBinding((FrameLayout) rootView, credentialsConfirm,
          dialogRoot, mainHolder, payAtEndAnim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
