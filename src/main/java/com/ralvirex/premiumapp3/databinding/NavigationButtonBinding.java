package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.navigation_button, found by id when the layout is bound.
 */
public final class NavigationButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView navigationCardLayout;

  @NonNull
  public final ImageView navigationIcon;

  @NonNull
  public final FrameLayout navigationIconLayout;

  private NavigationButtonBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView navigationCardLayout, @NonNull ImageView navigationIcon,
      @NonNull FrameLayout navigationIconLayout) {
    this.rootView = rootView;
    this.navigationCardLayout = navigationCardLayout;
    this.navigationIcon = navigationIcon;
    this.navigationIconLayout = navigationIconLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navigation_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationButtonBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.navigationCardLayout;
      MaterialCardView navigationCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationCardLayout == null) {
        break missingId;
      }

      id = R.id.navigationIcon;
      ImageView navigationIcon = ViewBindings.findChildViewById(rootView, id);
      if (navigationIcon == null) {
        break missingId;
      }

      id = R.id.navigationIconLayout;
      FrameLayout navigationIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationIconLayout == null) {
        break missingId;
      }

      return new NavigationButtonBinding((FrameLayout) rootView, navigationCardLayout,
          navigationIcon, navigationIconLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
