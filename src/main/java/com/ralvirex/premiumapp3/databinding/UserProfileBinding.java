package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.user_profile, found by id when the layout is bound.
 */
public final class UserProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView deleteProfile;

  @NonNull
  public final TextView email;

  @NonNull
  public final SwitchCompat marketingSwitch;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView password;

  @NonNull
  public final TextView phone;

  @NonNull
  public final FrameLayout profileBackground;

  @NonNull
  public final LinearLayout profileFooter;

  @NonNull
  public final TextView profileFullName;

  @NonNull
  public final LinearLayout profileHeader;

  @NonNull
  public final LinearLayout profileInfo;

  @NonNull
  public final ImageView profileInfoImage;

  @NonNull
  public final ImageView profileInfoImageBlank;

  @NonNull
  public final FrameLayout profileInfoImageContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView userForgottenPassword;

  private UserProfileBinding(@NonNull FrameLayout rootView, @NonNull TextView deleteProfile,
      @NonNull TextView email, @NonNull SwitchCompat marketingSwitch, @NonNull TextView name,
      @NonNull TextView password, @NonNull TextView phone, @NonNull FrameLayout profileBackground,
      @NonNull LinearLayout profileFooter, @NonNull TextView profileFullName,
      @NonNull LinearLayout profileHeader, @NonNull LinearLayout profileInfo,
      @NonNull ImageView profileInfoImage, @NonNull ImageView profileInfoImageBlank,
      @NonNull FrameLayout profileInfoImageContainer, @NonNull ScrollView scrollView,
      @NonNull TextView userForgottenPassword) {
    this.rootView = rootView;
    this.deleteProfile = deleteProfile;
    this.email = email;
    this.marketingSwitch = marketingSwitch;
    this.name = name;
    this.password = password;
    this.phone = phone;
    this.profileBackground = profileBackground;
    this.profileFooter = profileFooter;
    this.profileFullName = profileFullName;
    this.profileHeader = profileHeader;
    this.profileInfo = profileInfo;
    this.profileInfoImage = profileInfoImage;
    this.profileInfoImageBlank = profileInfoImageBlank;
    this.profileInfoImageContainer = profileInfoImageContainer;
    this.scrollView = scrollView;
    this.userForgottenPassword = userForgottenPassword;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.deleteProfile;
      TextView deleteProfile = ViewBindings.findChildViewById(rootView, id);
      if (deleteProfile == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.marketingSwitch;
      SwitchCompat marketingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (marketingSwitch == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.password;
      TextView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      FrameLayout profileBackground = (FrameLayout) rootView;

      id = R.id.profileFooter;
      LinearLayout profileFooter = ViewBindings.findChildViewById(rootView, id);
      if (profileFooter == null) {
        break missingId;
      }

      id = R.id.profileFullName;
      TextView profileFullName = ViewBindings.findChildViewById(rootView, id);
      if (profileFullName == null) {
        break missingId;
      }

      id = R.id.profileHeader;
      LinearLayout profileHeader = ViewBindings.findChildViewById(rootView, id);
      if (profileHeader == null) {
        break missingId;
      }

      id = R.id.profileInfo;
      LinearLayout profileInfo = ViewBindings.findChildViewById(rootView, id);
      if (profileInfo == null) {
        break missingId;
      }

      id = R.id.profileInfoImage;
      ImageView profileInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (profileInfoImage == null) {
        break missingId;
      }

      id = R.id.profileInfoImageBlank;
      ImageView profileInfoImageBlank = ViewBindings.findChildViewById(rootView, id);
      if (profileInfoImageBlank == null) {
        break missingId;
      }

      id = R.id.profileInfoImageContainer;
      FrameLayout profileInfoImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileInfoImageContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.userForgottenPassword;
      TextView userForgottenPassword = ViewBindings.findChildViewById(rootView, id);
      if (userForgottenPassword == null) {
        break missingId;
      }

      return new UserProfileBinding((FrameLayout) rootView, deleteProfile, email, marketingSwitch,
          name, password, phone, profileBackground, profileFooter, profileFullName, profileHeader,
          profileInfo, profileInfoImage, profileInfoImageBlank, profileInfoImageContainer,
          scrollView, userForgottenPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
