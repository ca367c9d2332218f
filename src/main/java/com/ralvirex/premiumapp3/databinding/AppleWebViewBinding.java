/*
 * Holds the two children of the apple_web_view layout, a FloatingButton and a CardView, under a
 * FrameLayout root. bind looks both up by ID and throws if either is absent, and the inflate
 * overloads create the tree and delegate to bind.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;

public final class AppleWebViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingButton closeDialog;

  @NonNull
  public final CardView webHolder;

  /**
   * Private, so instances come only from bind, which has already checked every reference.
   */
  private AppleWebViewBinding(@NonNull FrameLayout rootView, @NonNull FloatingButton closeDialog,
      @NonNull CardView webHolder) {
    this.rootView = rootView;
    this.closeDialog = closeDialog;
    this.webHolder = webHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppleWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppleWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so the returned root is this layout and not parent; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.apple_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppleWebViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to the error below.
    int id;
    // If closeDialog is found but webHolder is not, id already holds webHolder's ID, so the
    // message names that view.
    missingId: {
      id = R.id.closeDialog;
      FloatingButton closeDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeDialog == null) {
        break missingId;
      }

      id = R.id.webHolder;
      CardView webHolder = ViewBindings.findChildViewById(rootView, id);
      if (webHolder == null) {
        break missingId;
      }

      // Casting the root means bind accepts only a FrameLayout; any other view type throws
      // ClassCastException.
      return new AppleWebViewBinding((FrameLayout) rootView, closeDialog, webHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
