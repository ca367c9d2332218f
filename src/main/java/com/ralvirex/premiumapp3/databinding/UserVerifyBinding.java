/*
 * Holds typed references to the named views of the user_verify layout: the root, the verifyOr
 * layout, a title, and five option cards, each paired with its own label. Both inflate overloads
 * create the layout and pass it to bind, and bind can also be used on an existing view. bind
 * resolves the views one at a time in a fixed order. It either returns a binding with every field
 * set or throws, so no field is ever left null.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;

public final class UserVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind assigns the root itself to this field rather than looking up a child, so it returns the
   * same object as getRoot().
   */
  @NonNull
  public final LinearLayout verifyBackground;

  @NonNull
  public final LinearLayout verifyOr;

  @NonNull
  public final TextView verifyTitle;

  /**
   * Each option card has a matching TextView field, and bind checks every card before its label.
   */
  @NonNull
  public final MaterialCardView verifyWithApple;

  @NonNull
  public final TextView verifyWithAppleText;

  @NonNull
  public final MaterialCardView verifyWithFacebook;

  @NonNull
  public final TextView verifyWithFacebookText;

  @NonNull
  public final MaterialCardView verifyWithGoogle;

  @NonNull
  public final TextView verifyWithGoogleText;

  @NonNull
  public final MaterialCardView verifyWithPassword;

  @NonNull
  public final TextView verifyWithPasswordText;

  @NonNull
  public final MaterialCardView verifyWithPhone;

  @NonNull
  public final TextView verifyWithPhoneText;

  /**
   * Private, so instances come only from bind after every view has been checked for null.
   */
  private UserVerifyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout verifyBackground,
      @NonNull LinearLayout verifyOr, @NonNull TextView verifyTitle,
      @NonNull MaterialCardView verifyWithApple, @NonNull TextView verifyWithAppleText,
      @NonNull MaterialCardView verifyWithFacebook, @NonNull TextView verifyWithFacebookText,
      @NonNull MaterialCardView verifyWithGoogle, @NonNull TextView verifyWithGoogleText,
      @NonNull MaterialCardView verifyWithPassword, @NonNull TextView verifyWithPasswordText,
      @NonNull MaterialCardView verifyWithPhone, @NonNull TextView verifyWithPhoneText) {
    this.rootView = rootView;
    this.verifyBackground = verifyBackground;
    this.verifyOr = verifyOr;
    this.verifyTitle = verifyTitle;
    this.verifyWithApple = verifyWithApple;
    this.verifyWithAppleText = verifyWithAppleText;
    this.verifyWithFacebook = verifyWithFacebook;
    this.verifyWithFacebookText = verifyWithFacebookText;
    this.verifyWithGoogle = verifyWithGoogle;
    this.verifyWithGoogleText = verifyWithGoogleText;
    this.verifyWithPassword = verifyWithPassword;
    this.verifyWithPasswordText = verifyWithPasswordText;
    this.verifyWithPhone = verifyWithPhone;
    this.verifyWithPhoneText = verifyWithPhoneText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout root itself; the manual addView below therefore
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.user_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserVerifyBinding bind(@NonNull View rootView) {
    // Holds the resource id of the lookup being tried, so after a break it names the view that was
    // not found.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type throws ClassCastException
      // instead of the missing-view error.
      LinearLayout verifyBackground = (LinearLayout) rootView;

      // The id is stored before each lookup, so the first null result leaves it pointing at that
      // view and no later view is searched. For example, if verifyTitle is absent, the message
      // names verifyTitle even when the option cards are missing too.
      id = R.id.verifyOr;
      LinearLayout verifyOr = ViewBindings.findChildViewById(rootView, R.id.verifyOr);
      if (verifyOr == null) {
        break missingId;
      }

      id = R.id.verifyTitle;
      TextView verifyTitle = ViewBindings.findChildViewById(rootView, R.id.verifyTitle);
      if (verifyTitle == null) {
        break missingId;
      }

      id = R.id.verifyWithApple;
      MaterialCardView verifyWithApple = ViewBindings.findChildViewById(rootView, R.id.verifyWithApple);
      if (verifyWithApple == null) {
        break missingId;
      }

      id = R.id.verifyWithAppleText;
      TextView verifyWithAppleText = ViewBindings.findChildViewById(rootView, R.id.verifyWithAppleText);
      if (verifyWithAppleText == null) {
        break missingId;
      }

      id = R.id.verifyWithFacebook;
      MaterialCardView verifyWithFacebook = ViewBindings.findChildViewById(rootView, R.id.verifyWithFacebook);
      if (verifyWithFacebook == null) {
        break missingId;
      }

      id = R.id.verifyWithFacebookText;
      TextView verifyWithFacebookText = ViewBindings.findChildViewById(rootView, R.id.verifyWithFacebookText);
      if (verifyWithFacebookText == null) {
        break missingId;
      }

      id = R.id.verifyWithGoogle;
      MaterialCardView verifyWithGoogle = ViewBindings.findChildViewById(rootView, R.id.verifyWithGoogle);
      if (verifyWithGoogle == null) {
        break missingId;
      }

      id = R.id.verifyWithGoogleText;
      TextView verifyWithGoogleText = ViewBindings.findChildViewById(rootView, R.id.verifyWithGoogleText);
      if (verifyWithGoogleText == null) {
        break missingId;
      }

      id = R.id.verifyWithPassword;
      MaterialCardView verifyWithPassword = ViewBindings.findChildViewById(rootView, R.id.verifyWithPassword);
      if (verifyWithPassword == null) {
        break missingId;
      }

      id = R.id.verifyWithPasswordText;
      TextView verifyWithPasswordText = ViewBindings.findChildViewById(rootView, R.id.verifyWithPasswordText);
      if (verifyWithPasswordText == null) {
        break missingId;
      }

      id = R.id.verifyWithPhone;
      MaterialCardView verifyWithPhone = ViewBindings.findChildViewById(rootView, R.id.verifyWithPhone);
      if (verifyWithPhone == null) {
        break missingId;
      }

      id = R.id.verifyWithPhoneText;
      TextView verifyWithPhoneText = ViewBindings.findChildViewById(rootView, R.id.verifyWithPhoneText);
      if (verifyWithPhoneText == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views.
      return new UserVerifyBinding((LinearLayout) rootView, verifyBackground, verifyOr,
          verifyTitle, verifyWithApple, verifyWithAppleText, verifyWithFacebook,
          verifyWithFacebookText, verifyWithGoogle, verifyWithGoogleText, verifyWithPassword,
          verifyWithPasswordText, verifyWithPhone, verifyWithPhoneText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, which is the
    // text the message reports.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws rather than returning null, so callers never get a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
