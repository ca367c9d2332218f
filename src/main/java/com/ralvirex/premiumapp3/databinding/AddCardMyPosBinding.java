/*
 * Wraps the inflated add_card_my_pos layout, whose root is a FrameLayout, and gives typed access
 * to that root. Both inflate overloads inflate the layout and hand the view to bind, which casts
 * and wraps it.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.R;

public final class AddCardMyPosBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AddCardMyPosBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCardMyPosBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML have no parent to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCardMyPosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand afterwards, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.add_card_my_pos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCardMyPosBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root view is not a FrameLayout.
    return new AddCardMyPosBinding((FrameLayout) rootView);
  }
}
