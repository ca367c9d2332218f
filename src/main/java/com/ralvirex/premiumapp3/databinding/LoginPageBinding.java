/*
 * Gives typed access to the views of the login_page layout, whose root is a LinearLayout. inflate
 * creates the layout and hands its root to bind. bind resolves every child in field order and
 * passes them all to the private constructor. One entry, telephoneDialCodeContainer, is not a
 * view: the found view is wrapped by DialCodeContainerBinding.bind, and that nested binding is
 * stored instead. Creation either yields a fully populated binding or throws, naming the first
 * child id that was not found.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

public final class LoginPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView continueWithApple;

  @NonNull
  public final TextView continueWithAppleText;

  @NonNull
  public final MaterialCardView continueWithEmail;

  @NonNull
  public final TextView continueWithEmailText;

  @NonNull
  public final MaterialCardView continueWithFacebook;

  @NonNull
  public final TextView continueWithFacebookText;

  @NonNull
  public final MaterialCardView continueWithGoogle;

  @NonNull
  public final TextView continueWithGoogleText;

  @NonNull
  public final IconicsImageView iconEmail;

  /**
   * This is the same object as rootView, since the root carries this id.
   */
  @NonNull
  public final LinearLayout loginBackground;

  @NonNull
  public final MaterialCardView loginContinue;

  @NonNull
  public final TextView loginContinueText;

  @NonNull
  public final TextView loginEmailTitle;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final TextView loginName;

  @NonNull
  public final LinearLayout loginOr;

  @NonNull
  public final TextView loginPhoneTitle;

  @NonNull
  public final MaterialCardView loginTelephoneContainer;

  @NonNull
  public final Button loginTermsText;

  @NonNull
  public final ProgressBar telephoneCountryProgressBar;

  /**
   * The type is a nested binding rather than a View. Callers reach the dial-code views through
   * this object's own fields, and the container view itself is not kept as a field here.
   */
  @NonNull
  public final DialCodeContainerBinding telephoneDialCodeContainer;

  @NonNull
  public final EditText telephoneInput;

  private LoginPageBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView continueWithApple, @NonNull TextView continueWithAppleText,
      @NonNull MaterialCardView continueWithEmail, @NonNull TextView continueWithEmailText,
      @NonNull MaterialCardView continueWithFacebook, @NonNull TextView continueWithFacebookText,
      @NonNull MaterialCardView continueWithGoogle, @NonNull TextView continueWithGoogleText,
      @NonNull IconicsImageView iconEmail, @NonNull LinearLayout loginBackground,
      @NonNull MaterialCardView loginContinue, @NonNull TextView loginContinueText,
      @NonNull TextView loginEmailTitle, @NonNull ImageView loginLogo, @NonNull TextView loginName,
      @NonNull LinearLayout loginOr, @NonNull TextView loginPhoneTitle,
      @NonNull MaterialCardView loginTelephoneContainer, @NonNull Button loginTermsText,
      @NonNull ProgressBar telephoneCountryProgressBar,
      @NonNull DialCodeContainerBinding telephoneDialCodeContainer,
      @NonNull EditText telephoneInput) {
    this.rootView = rootView;
    this.continueWithApple = continueWithApple;
    this.continueWithAppleText = continueWithAppleText;
    this.continueWithEmail = continueWithEmail;
    this.continueWithEmailText = continueWithEmailText;
    this.continueWithFacebook = continueWithFacebook;
    this.continueWithFacebookText = continueWithFacebookText;
    this.continueWithGoogle = continueWithGoogle;
    this.continueWithGoogleText = continueWithGoogleText;
    this.iconEmail = iconEmail;
    this.loginBackground = loginBackground;
    this.loginContinue = loginContinue;
    this.loginContinueText = loginContinueText;
    this.loginEmailTitle = loginEmailTitle;
    this.loginLogo = loginLogo;
    this.loginName = loginName;
    this.loginOr = loginOr;
    this.loginPhoneTitle = loginPhoneTitle;
    this.loginTelephoneContainer = loginTelephoneContainer;
    this.loginTermsText = loginTermsText;
    this.telephoneCountryProgressBar = telephoneCountryProgressBar;
    this.telephoneDialCodeContainer = telephoneDialCodeContainer;
    this.telephoneInput = telephoneInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. The explicit addView then
    // does the attaching, and bind receives the right view either way.
    View root = inflater.inflate(R.layout.login_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is reassigned before every lookup, so a break leaves it naming the missing view. The
    // checks stop at the first failure, so a layout missing several views reports only the
    // earliest in this order.
    missingId: {
      id = R.id.continueWithApple;
      MaterialCardView continueWithApple = ViewBindings.findChildViewById(rootView, id);
      if (continueWithApple == null) {
        break missingId;
      }

      id = R.id.continueWithAppleText;
      TextView continueWithAppleText = ViewBindings.findChildViewById(rootView, id);
      if (continueWithAppleText == null) {
        break missingId;
      }

      id = R.id.continueWithEmail;
      MaterialCardView continueWithEmail = ViewBindings.findChildViewById(rootView, id);
      if (continueWithEmail == null) {
        break missingId;
      }

      id = R.id.continueWithEmailText;
      TextView continueWithEmailText = ViewBindings.findChildViewById(rootView, id);
      if (continueWithEmailText == null) {
        break missingId;
      }

      id = R.id.continueWithFacebook;
      MaterialCardView continueWithFacebook = ViewBindings.findChildViewById(rootView, id);
      if (continueWithFacebook == null) {
        break missingId;
      }

      id = R.id.continueWithFacebookText;
      TextView continueWithFacebookText = ViewBindings.findChildViewById(rootView, id);
      if (continueWithFacebookText == null) {
        break missingId;
      }

      id = R.id.continueWithGoogle;
      MaterialCardView continueWithGoogle = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogle == null) {
        break missingId;
      }

      id = R.id.continueWithGoogleText;
      TextView continueWithGoogleText = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleText == null) {
        break missingId;
      }

      id = R.id.iconEmail;
      IconicsImageView iconEmail = ViewBindings.findChildViewById(rootView, id);
      if (iconEmail == null) {
        break missingId;
      }

      // The root is cast, not searched, because findChildViewById only looks below the given view.
      // A root that is not a LinearLayout throws ClassCastException here rather than the
      // missing-view message.
      LinearLayout loginBackground = (LinearLayout) rootView;

      id = R.id.loginContinue;
      MaterialCardView loginContinue = ViewBindings.findChildViewById(rootView, id);
      if (loginContinue == null) {
        break missingId;
      }

      id = R.id.loginContinueText;
      TextView loginContinueText = ViewBindings.findChildViewById(rootView, id);
      if (loginContinueText == null) {
        break missingId;
      }

      id = R.id.loginEmailTitle;
      TextView loginEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginEmailTitle == null) {
        break missingId;
      }

      id = R.id.loginLogo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.loginName;
      TextView loginName = ViewBindings.findChildViewById(rootView, id);
      if (loginName == null) {
        break missingId;
      }

      id = R.id.loginOr;
      LinearLayout loginOr = ViewBindings.findChildViewById(rootView, id);
      if (loginOr == null) {
        break missingId;
      }

      id = R.id.loginPhoneTitle;
      TextView loginPhoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneTitle == null) {
        break missingId;
      }

      id = R.id.loginTelephoneContainer;
      MaterialCardView loginTelephoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginTelephoneContainer == null) {
        break missingId;
      }

      id = R.id.loginTermsText;
      Button loginTermsText = ViewBindings.findChildViewById(rootView, id);
      if (loginTermsText == null) {
        break missingId;
      }

      id = R.id.telephoneCountryProgressBar;
      ProgressBar telephoneCountryProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (telephoneCountryProgressBar == null) {
        break missingId;
      }

      id = R.id.telephoneDialCodeContainer;
      // This is looked up as a plain View because it is only passed on to the nested binding. It
      // is null-checked first, so the nested bind is never called with null.
      View telephoneDialCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (telephoneDialCodeContainer == null) {
        break missingId;
      }
      // From here on, only the wrapper is used. A failure inside the nested bind propagates out of
      // this method.
      DialCodeContainerBinding binding_telephoneDialCodeContainer = DialCodeContainerBinding.bind(telephoneDialCodeContainer);

      id = R.id.telephoneInput;
      EditText telephoneInput = ViewBindings.findChildViewById(rootView, id);
      if (telephoneInput == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly. Many neighbouring
      // parameters share a type (MaterialCardView, TextView), so a swapped pair would compile and
      // silently bind the wrong views.
      return new LoginPageBinding((LinearLayout) rootView, continueWithApple, continueWithAppleText,
          continueWithEmail, continueWithEmailText, continueWithFacebook, continueWithFacebookText,
          continueWithGoogle, continueWithGoogleText, iconEmail, loginBackground, loginContinue,
          loginContinueText, loginEmailTitle, loginLogo, loginName, loginOr, loginPhoneTitle,
          loginTelephoneContainer, loginTermsText, telephoneCountryProgressBar,
          binding_telephoneDialCodeContainer, telephoneInput);
    }
    // Example: if loginOr is absent, id holds R.id.loginOr and the exception message becomes
    // "Missing required view with ID: com.ralvirex.premiumapp3:id/loginOr".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
