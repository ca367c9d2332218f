/*
 * Wraps the floating_cancel_button layout, whose root is a FloatingButton control. The binding
 * keeps no child fields, and getRoot returns that button already typed as FloatingButton. inflate
 * builds the layout and passes the root to bind.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;

public final class FloatingCancelButtonBinding implements ViewBinding {
  @NonNull
  private final FloatingButton rootView;

  private FloatingCancelButtonBinding(@NonNull FloatingButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FloatingButton getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingCancelButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingCancelButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.floating_cancel_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingCancelButtonBinding bind(@NonNull View rootView) {
    // The annotation alone does not stop a null root, so it is checked here; any root of another
    // type fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FloatingCancelButtonBinding((FloatingButton) rootView);
  }
}
