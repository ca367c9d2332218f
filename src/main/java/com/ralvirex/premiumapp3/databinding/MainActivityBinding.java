package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.FallDownToast;
import com.ralvirex.premiumapp3.ui.controls.NavigationButton;

/**
 * Views of R.layout.main_activity, found by id when the layout is bound.
 */
public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout dialogContainer;

  @NonNull
  public final FrameLayout drawerContainer;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LoadUpScreenBinding loadUpScreen;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final NavigationButton navigationFab;

  @NonNull
  public final FallDownToast toast;

  private MainActivityBinding(@NonNull FrameLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FrameLayout dialogContainer,
      @NonNull FrameLayout drawerContainer, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout fragmentContainer, @NonNull LoadUpScreenBinding loadUpScreen,
      @NonNull FrameLayout loadingContainer, @NonNull FrameLayout mapContainer,
      @NonNull NavigationButton navigationFab, @NonNull FallDownToast toast) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.dialogContainer = dialogContainer;
    this.drawerContainer = drawerContainer;
    this.drawerLayout = drawerLayout;
    this.fragmentContainer = fragmentContainer;
    this.loadUpScreen = loadUpScreen;
    this.loadingContainer = loadingContainer;
    this.mapContainer = mapContainer;
    this.navigationFab = navigationFab;
    this.toast = toast;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      FrameLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.drawerContainer;
      FrameLayout drawerContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawerContainer == null) {
        break missingId;
      }

      id = R.id.drawerLayout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loadUpScreen;
      View loadUpScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadUpScreen == null) {
        break missingId;
      }
      LoadUpScreenBinding binding_loadUpScreen = LoadUpScreenBinding.bind(loadUpScreen);

      id = R.id.loadingContainer;
      FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.navigationFab;
      NavigationButton navigationFab = ViewBindings.findChildViewById(rootView, id);
      if (navigationFab == null) {
        break missingId;
      }

      id = R.id.toast;
      FallDownToast toast = ViewBindings.findChildViewById(rootView, id);
      if (toast == null) {
        break missingId;
      }

      return new MainActivityBinding((FrameLayout) rootView, coordinatorLayout, dialogContainer,
          drawerContainer, drawerLayout, fragmentContainer, binding_loadUpScreen, loadingContainer,
          mapContainer, navigationFab, toast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
