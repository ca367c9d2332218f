package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.navigation_drawer, found by id when the layout is bound.
 */
public final class NavigationDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutCompany;

  @NonNull
  public final LinearLayout aboutCompanyLayout;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView btnCallUs;

  @NonNull
  public final TextView btnSignOut;

  @NonNull
  public final ImageView headerBackground;

  @NonNull
  public final ImageView igoIcon;

  @NonNull
  public final RecyclerView leftDrawer;

  @NonNull
  public final TextView minimumRequirements;

  @NonNull
  public final FrameLayout nameBar;

  @NonNull
  public final View nameBarGradient;

  @NonNull
  public final TextView userFirstName;

  @NonNull
  public final LinearLayout userInfo;

  @NonNull
  public final ImageView userInfoImage;

  @NonNull
  public final ImageView userInfoImageBlank;

  @NonNull
  public final FrameLayout userInfoImageContainer;

  private NavigationDrawerBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutCompany,
      @NonNull LinearLayout aboutCompanyLayout, @NonNull TextView appVersion,
      @NonNull TextView btnCallUs, @NonNull TextView btnSignOut,
      @NonNull ImageView headerBackground, @NonNull ImageView igoIcon,
      @NonNull RecyclerView leftDrawer, @NonNull TextView minimumRequirements,
      @NonNull FrameLayout nameBar, @NonNull View nameBarGradient, @NonNull TextView userFirstName,
      @NonNull LinearLayout userInfo, @NonNull ImageView userInfoImage,
      @NonNull ImageView userInfoImageBlank, @NonNull FrameLayout userInfoImageContainer) {
    this.rootView = rootView;
    this.aboutCompany = aboutCompany;
    this.aboutCompanyLayout = aboutCompanyLayout;
    this.appVersion = appVersion;
    this.btnCallUs = btnCallUs;
    this.btnSignOut = btnSignOut;
    this.headerBackground = headerBackground;
    this.igoIcon = igoIcon;
    this.leftDrawer = leftDrawer;
    this.minimumRequirements = minimumRequirements;
    this.nameBar = nameBar;
    this.nameBarGradient = nameBarGradient;
    this.userFirstName = userFirstName;
    this.userInfo = userInfo;
    this.userInfoImage = userInfoImage;
    this.userInfoImageBlank = userInfoImageBlank;
    this.userInfoImageContainer = userInfoImageContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navigation_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDrawerBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.aboutCompany;
      TextView aboutCompany = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompany == null) {
        break missingId;
      }

      id = R.id.aboutCompanyLayout;
      LinearLayout aboutCompanyLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyLayout == null) {
        break missingId;
      }

      id = R.id.appVersion;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.btnCallUs;
      TextView btnCallUs = ViewBindings.findChildViewById(rootView, id);
      if (btnCallUs == null) {
        break missingId;
      }

      id = R.id.btnSignOut;
      TextView btnSignOut = ViewBindings.findChildViewById(rootView, id);
      if (btnSignOut == null) {
        break missingId;
      }

      id = R.id.headerBackground;
      ImageView headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.igoIcon;
      ImageView igoIcon = ViewBindings.findChildViewById(rootView, id);
      if (igoIcon == null) {
        break missingId;
      }

      id = R.id.leftDrawer;
      RecyclerView leftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.minimumRequirements;
      TextView minimumRequirements = ViewBindings.findChildViewById(rootView, id);
      if (minimumRequirements == null) {
        break missingId;
      }

      id = R.id.nameBar;
      FrameLayout nameBar = ViewBindings.findChildViewById(rootView, id);
      if (nameBar == null) {
        break missingId;
      }

      id = R.id.nameBarGradient;
      View nameBarGradient = ViewBindings.findChildViewById(rootView, id);
      if (nameBarGradient == null) {
        break missingId;
      }

      id = R.id.userFirstName;
      TextView userFirstName = ViewBindings.findChildViewById(rootView, id);
      if (userFirstName == null) {
        break missingId;
      }

      id = R.id.userInfo;
      LinearLayout userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      id = R.id.userInfoImage;
      ImageView userInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (userInfoImage == null) {
        break missingId;
      }

      id = R.id.userInfoImageBlank;
      ImageView userInfoImageBlank = ViewBindings.findChildViewById(rootView, id);
      if (userInfoImageBlank == null) {
        break missingId;
      }

      id = R.id.userInfoImageContainer;
      FrameLayout userInfoImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (userInfoImageContainer == null) {
        break missingId;
      }

      return new NavigationDrawerBinding((LinearLayout) rootView, aboutCompany, aboutCompanyLayout,
          appVersion, btnCallUs, btnSignOut, headerBackground, igoIcon, leftDrawer,
          minimumRequirements, nameBar, nameBarGradient, userFirstName, userInfo, userInfoImage,
          userInfoImageBlank, userInfoImageContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
