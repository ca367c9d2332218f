/*
 * Gives typed access to the views of the profile_image layout. The root RelativeLayout is also
 * exposed as profileBackground. inflate inflates the layout, can attach it to a parent, and hands
 * the root to bind. bind resolves twelve children by id in a fixed order. It either returns a
 * binding holding all of them or throws a NullPointerException naming the first id it could not
 * find. The binding keeps only final view references, set once.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

public final class ProfileImageBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same instance as profileBackground.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lookingGood;

  @NonNull
  public final IconicsImageView profileAddIcon;

  @NonNull
  public final MaterialCardView profileAddImage;

  /**
   * bind does not look this up. It is the root cast to RelativeLayout, so it aliases rootView.
   */
  @NonNull
  public final RelativeLayout profileBackground;

  @NonNull
  public final Button profileChangeImage;

  @NonNull
  public final LinearLayout profileConfirmContainer;

  @NonNull
  public final TextView profileDescription;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final Button profileImageConfirm;

  @NonNull
  public final RelativeLayout profileImageLayout;

  @NonNull
  public final Button profileSkip;

  @NonNull
  public final TextView profileTitle;

  @NonNull
  public final TextView thumbsUp;

  /**
   * Only stores references. bind passes the root both as rootView and as profileBackground.
   */
  private ProfileImageBinding(@NonNull RelativeLayout rootView, @NonNull TextView lookingGood,
      @NonNull IconicsImageView profileAddIcon, @NonNull MaterialCardView profileAddImage,
      @NonNull RelativeLayout profileBackground, @NonNull Button profileChangeImage,
      @NonNull LinearLayout profileConfirmContainer, @NonNull TextView profileDescription,
      @NonNull ImageView profileImage, @NonNull Button profileImageConfirm,
      @NonNull RelativeLayout profileImageLayout, @NonNull Button profileSkip,
      @NonNull TextView profileTitle, @NonNull TextView thumbsUp) {
    this.rootView = rootView;
    this.lookingGood = lookingGood;
    this.profileAddIcon = profileAddIcon;
    this.profileAddImage = profileAddImage;
    this.profileBackground = profileBackground;
    this.profileChangeImage = profileChangeImage;
    this.profileConfirmContainer = profileConfirmContainer;
    this.profileDescription = profileDescription;
    this.profileImage = profileImage;
    this.profileImageConfirm = profileImageConfirm;
    this.profileImageLayout = profileImageLayout;
    this.profileSkip = profileSkip;
    this.profileTitle = profileTitle;
    this.thumbsUp = thumbsUp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false. parent is passed only so the right layout params are
    // built, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.profile_image, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a lookup failure throws with the root already in parent.
    return bind(root);
  }

  @NonNull
  public static ProfileImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so a break carries the failing id out of the block.
    // For example, if lookingGood is present but profileAddIcon is missing, id is
    // R.id.profileAddIcon when the exception is built.
    missingId: {
      id = R.id.lookingGood;
      TextView lookingGood = ViewBindings.findChildViewById(rootView, id);
      if (lookingGood == null) {
        break missingId;
      }

      id = R.id.profileAddIcon;
      IconicsImageView profileAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileAddIcon == null) {
        break missingId;
      }

      id = R.id.profileAddImage;
      MaterialCardView profileAddImage = ViewBindings.findChildViewById(rootView, id);
      if (profileAddImage == null) {
        break missingId;
      }

      // This cast sits after the first three lookups. If lookingGood is missing, the
      // NullPointerException for it is thrown before a root of the wrong type could raise
      // ClassCastException here.
      RelativeLayout profileBackground = (RelativeLayout) rootView;

      id = R.id.profileChangeImage;
      Button profileChangeImage = ViewBindings.findChildViewById(rootView, id);
      if (profileChangeImage == null) {
        break missingId;
      }

      id = R.id.profileConfirmContainer;
      LinearLayout profileConfirmContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileConfirmContainer == null) {
        break missingId;
      }

      id = R.id.profileDescription;
      TextView profileDescription = ViewBindings.findChildViewById(rootView, id);
      if (profileDescription == null) {
        break missingId;
      }

      id = R.id.profileImage;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profileImageConfirm;
      Button profileImageConfirm = ViewBindings.findChildViewById(rootView, id);
      if (profileImageConfirm == null) {
        break missingId;
      }

      id = R.id.profileImageLayout;
      RelativeLayout profileImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileImageLayout == null) {
        break missingId;
      }

      id = R.id.profileSkip;
      Button profileSkip = ViewBindings.findChildViewById(rootView, id);
      if (profileSkip == null) {
        break missingId;
      }

      id = R.id.profileTitle;
      TextView profileTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileTitle == null) {
        break missingId;
      }

      id = R.id.thumbsUp;
      TextView thumbsUp = ViewBindings.findChildViewById(rootView, id);
      if (thumbsUp == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed and the earlier cast passed, so the second
      // cast of rootView cannot fail.
      return new ProfileImageBinding((RelativeLayout) rootView, lookingGood, profileAddIcon,
          profileAddImage, profileBackground, profileChangeImage, profileConfirmContainer,
          profileDescription, profileImage, profileImageConfirm, profileImageLayout, profileSkip,
          profileTitle, thumbsUp);
    }
    // Reached only by a break. getResourceName turns id into the resource name shown in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
