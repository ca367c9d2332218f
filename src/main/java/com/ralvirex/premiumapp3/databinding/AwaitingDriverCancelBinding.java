/*
 * Wraps the awaiting_driver_cancel layout, which exposes no child views, so the binding holds only
 * its LinearLayout root; inflate builds the tree and bind casts it.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.R;

public final class AwaitingDriverCancelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AwaitingDriverCancelBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AwaitingDriverCancelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AwaitingDriverCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.awaiting_driver_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwaitingDriverCancelBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what stops a binding with a null root;
    // the message is only the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new AwaitingDriverCancelBinding((LinearLayout) rootView);
  }
}
