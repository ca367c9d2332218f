package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.fragment_promo_dialog, found by id when the layout is bound.
 */
public final class FragmentPromoDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button promoDialogConfirmBtn;

  @NonNull
  public final Button promoDialogDeclineBtn;

  @NonNull
  public final TextView promoDialogDescription;

  @NonNull
  public final TextView promoDialogDialogTitle;

  @NonNull
  public final TextView promoDialogEmoji;

  private FragmentPromoDialogBinding(@NonNull FrameLayout rootView,
      @NonNull Button promoDialogConfirmBtn, @NonNull Button promoDialogDeclineBtn,
      @NonNull TextView promoDialogDescription, @NonNull TextView promoDialogDialogTitle,
      @NonNull TextView promoDialogEmoji) {
    this.rootView = rootView;
    this.promoDialogConfirmBtn = promoDialogConfirmBtn;
    this.promoDialogDeclineBtn = promoDialogDeclineBtn;
    this.promoDialogDescription = promoDialogDescription;
    this.promoDialogDialogTitle = promoDialogDialogTitle;
    this.promoDialogEmoji = promoDialogEmoji;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_promo_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromoDialogBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.promoDialogConfirmBtn;
      Button promoDialogConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogConfirmBtn == null) {
        break missingId;
      }

      id = R.id.promoDialogDeclineBtn;
      Button promoDialogDeclineBtn = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogDeclineBtn == null) {
        break missingId;
      }

      id = R.id.promoDialogDescription;
      TextView promoDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogDescription == null) {
        break missingId;
      }

      id = R.id.promoDialogDialogTitle;
      TextView promoDialogDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogDialogTitle == null) {
        break missingId;
      }

      id = R.id.promoDialogEmoji;
      TextView promoDialogEmoji = ViewBindings.findChildViewById(rootView, id);
      if (promoDialogEmoji == null) {
        break missingId;
      }

      return new FragmentPromoDialogBinding((FrameLayout) rootView, promoDialogConfirmBtn,
          promoDialogDeclineBtn, promoDialogDescription, promoDialogDialogTitle, promoDialogEmoji);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
