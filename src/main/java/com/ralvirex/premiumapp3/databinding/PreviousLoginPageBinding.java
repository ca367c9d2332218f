/*
 * Gives typed access to the views of the previous_login_page layout. The root LinearLayout is also
 * exposed as prevLoginBackground. inflate inflates the layout, can attach it to a parent, and
 * passes the root to bind. bind looks up sixteen children by id in a fixed order and passes them
 * with the root to the private constructor. If a child is absent, bind throws a
 * NullPointerException that names the first missing id in that order, so callers either get a
 * complete binding or none. Instances hold only final view references, set once.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;

public final class PreviousLoginPageBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot. It is the same object as prevLoginBackground.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind does not look this up. It is the root view itself, so this field and getRoot() return the
   * same LinearLayout instance.
   */
  @NonNull
  public final LinearLayout prevLoginBackground;

  @NonNull
  public final MaterialCardView prevLoginContinueWithApple;

  @NonNull
  public final TextView prevLoginContinueWithAppleText;

  @NonNull
  public final MaterialCardView prevLoginContinueWithFacebook;

  @NonNull
  public final TextView prevLoginContinueWithFacebookText;

  @NonNull
  public final MaterialCardView prevLoginContinueWithGoogle;

  @NonNull
  public final TextView prevLoginContinueWithGoogleText;

  @NonNull
  public final MaterialCardView prevLoginContinueWithOther;

  @NonNull
  public final TextView prevLoginContinueWithOtherText;

  @NonNull
  public final TextView prevLoginDesc;

  @NonNull
  public final TextView prevLoginExtra;

  @NonNull
  public final MaterialCardView prevLoginLogin;

  @NonNull
  public final TextView prevLoginLoginText;

  @NonNull
  public final ImageView prevLoginLogo;

  @NonNull
  public final TextView prevLoginName;

  /**
   * Typed as Button, so the view with this id must be a Button. The generic lookup result is
   * assigned to a Button variable, and any other view type fails with ClassCastException in bind.
   */
  @NonNull
  public final Button prevLoginTermsText;

  @NonNull
  public final TextView prevLoginTitle;

  /**
   * Receives the root twice, as rootView and as prevLoginBackground, both the same object that
   * bind received.
   */
  private PreviousLoginPageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout prevLoginBackground,
      @NonNull MaterialCardView prevLoginContinueWithApple,
      @NonNull TextView prevLoginContinueWithAppleText,
      @NonNull MaterialCardView prevLoginContinueWithFacebook,
      @NonNull TextView prevLoginContinueWithFacebookText,
      @NonNull MaterialCardView prevLoginContinueWithGoogle,
      @NonNull TextView prevLoginContinueWithGoogleText,
      @NonNull MaterialCardView prevLoginContinueWithOther,
      @NonNull TextView prevLoginContinueWithOtherText, @NonNull TextView prevLoginDesc,
      @NonNull TextView prevLoginExtra, @NonNull MaterialCardView prevLoginLogin,
      @NonNull TextView prevLoginLoginText, @NonNull ImageView prevLoginLogo,
      @NonNull TextView prevLoginName, @NonNull Button prevLoginTermsText,
      @NonNull TextView prevLoginTitle) {
    this.rootView = rootView;
    this.prevLoginBackground = prevLoginBackground;
    this.prevLoginContinueWithApple = prevLoginContinueWithApple;
    this.prevLoginContinueWithAppleText = prevLoginContinueWithAppleText;
    this.prevLoginContinueWithFacebook = prevLoginContinueWithFacebook;
    this.prevLoginContinueWithFacebookText = prevLoginContinueWithFacebookText;
    this.prevLoginContinueWithGoogle = prevLoginContinueWithGoogle;
    this.prevLoginContinueWithGoogleText = prevLoginContinueWithGoogleText;
    this.prevLoginContinueWithOther = prevLoginContinueWithOther;
    this.prevLoginContinueWithOtherText = prevLoginContinueWithOtherText;
    this.prevLoginDesc = prevLoginDesc;
    this.prevLoginExtra = prevLoginExtra;
    this.prevLoginLogin = prevLoginLogin;
    this.prevLoginLoginText = prevLoginLoginText;
    this.prevLoginLogo = prevLoginLogo;
    this.prevLoginName = prevLoginName;
    this.prevLoginTermsText = prevLoginTermsText;
    this.prevLoginTitle = prevLoginTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviousLoginPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root has no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviousLoginPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater. parent only shapes the layout params, and attaching
    // happens explicitly on the next lines.
    View root = inflater.inflate(R.layout.previous_login_page, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after the attach, so a missing view throws with the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static PreviousLoginPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a LinearLayout throws
      // ClassCastException at once, before any id is checked. It cannot cause a break, so id is
      // always assigned by the time the code after the block reads it.
      LinearLayout prevLoginBackground = (LinearLayout) rootView;

      // Each step sets id and then searches. A null result breaks out with id naming the view that
      // was not found. For example, if the Apple card exists but its text view does not, the break
      // leaves id at R.id.prevLoginContinueWithAppleText.
      id = R.id.prevLoginContinueWithApple;
      MaterialCardView prevLoginContinueWithApple = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginContinueWithApple == null) {
        break missingId;
      }

      id = R.id.prevLoginContinueWithAppleText;
      TextView prevLoginContinueWithAppleText = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginContinueWithAppleText == null) {
        break missingId;
      }

      id = R.id.prevLoginContinueWithFacebook;
      MaterialCardView prevLoginContinueWithFacebook = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginContinueWithFacebook == null) {
        break missingId;
      }

      id = R.id.prevLoginContinueWithFacebookText;
      TextView prevLoginContinueWithFacebookText = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginContinueWithFacebookText == null) {
        break missingId;
      }

      id = R.id.prevLoginContinueWithGoogle;
      MaterialCardView prevLoginContinueWithGoogle = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginContinueWithGoogle == null) {
        break missingId;
      }

      id = R.id.prevLoginContinueWithGoogleText;
      TextView prevLoginContinueWithGoogleText = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginContinueWithGoogleText == null) {
        break missingId;
      }

      id = R.id.prevLoginContinueWithOther;
      MaterialCardView prevLoginContinueWithOther = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginContinueWithOther == null) {
        break missingId;
      }

      id = R.id.prevLoginContinueWithOtherText;
      TextView prevLoginContinueWithOtherText = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginContinueWithOtherText == null) {
        break missingId;
      }

      id = R.id.prevLoginDesc;
      TextView prevLoginDesc = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginDesc == null) {
        break missingId;
      }

      id = R.id.prevLoginExtra;
      TextView prevLoginExtra = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginExtra == null) {
        break missingId;
      }

      id = R.id.prevLoginLogin;
      MaterialCardView prevLoginLogin = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginLogin == null) {
        break missingId;
      }

      id = R.id.prevLoginLoginText;
      TextView prevLoginLoginText = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginLoginText == null) {
        break missingId;
      }

      id = R.id.prevLoginLogo;
      ImageView prevLoginLogo = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginLogo == null) {
        break missingId;
      }

      id = R.id.prevLoginName;
      TextView prevLoginName = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginName == null) {
        break missingId;
      }

      id = R.id.prevLoginTermsText;
      Button prevLoginTermsText = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginTermsText == null) {
        break missingId;
      }

      id = R.id.prevLoginTitle;
      TextView prevLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (prevLoginTitle == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups return non-null, so every argument passed here is
      // non-null.
      return new PreviousLoginPageBinding((LinearLayout) rootView, prevLoginBackground,
          prevLoginContinueWithApple, prevLoginContinueWithAppleText, prevLoginContinueWithFacebook,
          prevLoginContinueWithFacebookText, prevLoginContinueWithGoogle,
          prevLoginContinueWithGoogleText, prevLoginContinueWithOther,
          prevLoginContinueWithOtherText, prevLoginDesc, prevLoginExtra, prevLoginLogin,
          prevLoginLoginText, prevLoginLogo, prevLoginName, prevLoginTermsText, prevLoginTitle);
    }
    // Runs only after a break. The numeric id is turned into its resource name so the exception
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
