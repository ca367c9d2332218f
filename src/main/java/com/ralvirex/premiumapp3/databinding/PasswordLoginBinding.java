/*
 * Gives typed access to the views of the password_login layout, whose root is a RelativeLayout.
 * Both inflate overloads end in bind, and bind also accepts a tree that was inflated elsewhere.
 * bind looks up each required child by id in a fixed order. It either returns a fully filled
 * instance or throws, naming the first id it could not find.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

public final class PasswordLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This view is not found by id: bind casts the root itself, so this field and getRoot refer to
   * the same object.
   */
  @NonNull
  public final RelativeLayout passwordBackground;

  @NonNull
  public final Button passwordConfirm;

  @NonNull
  public final TextView passwordDescription;

  @NonNull
  public final CardViewEditText passwordEditText;

  @NonNull
  public final Button passwordForgottenPassword;

  @NonNull
  public final TextView passwordTitle;

  @NonNull
  public final Button passwordUseEmailInstead;

  /**
   * The constructor is private, so bind is the only way to get an instance. It stores the
   * references without checks because bind has already rejected any null.
   */
  private PasswordLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout passwordBackground, @NonNull Button passwordConfirm,
      @NonNull TextView passwordDescription, @NonNull CardViewEditText passwordEditText,
      @NonNull Button passwordForgottenPassword, @NonNull TextView passwordTitle,
      @NonNull Button passwordUseEmailInstead) {
    this.rootView = rootView;
    this.passwordBackground = passwordBackground;
    this.passwordConfirm = passwordConfirm;
    this.passwordDescription = passwordDescription;
    this.passwordEditText = passwordEditText;
    this.passwordForgottenPassword = passwordForgottenPassword;
    this.passwordTitle = passwordTitle;
    this.passwordUseEmailInstead = passwordUseEmailInstead;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the inflater take layout parameters from
    // parent, and it returns the layout's own root for bind. addView is then called on parent
    // directly, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.password_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      // The root is cast without any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any id is checked.
      RelativeLayout passwordBackground = (RelativeLayout) rootView;

      // The lookup order decides which id is reported: if passwordConfirm and passwordTitle are
      // both absent, passwordConfirm is the one named.
      id = R.id.passwordConfirm;
      Button passwordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirm == null) {
        break missingId;
      }

      id = R.id.passwordDescription;
      TextView passwordDescription = ViewBindings.findChildViewById(rootView, id);
      if (passwordDescription == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      CardViewEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordForgottenPassword;
      Button passwordForgottenPassword = ViewBindings.findChildViewById(rootView, id);
      if (passwordForgottenPassword == null) {
        break missingId;
      }

      id = R.id.passwordTitle;
      TextView passwordTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitle == null) {
        break missingId;
      }

      id = R.id.passwordUseEmailInstead;
      Button passwordUseEmailInstead = ViewBindings.findChildViewById(rootView, id);
      if (passwordUseEmailInstead == null) {
        break missingId;
      }

      return new PasswordLoginBinding((RelativeLayout) rootView, passwordBackground,
          passwordConfirm, passwordDescription, passwordEditText, passwordForgottenPassword,
          passwordTitle, passwordUseEmailInstead);
    }
    // This code is reached only through a break, so id still holds the id that failed.
    // getResourceName turns it into a readable name for the message instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
