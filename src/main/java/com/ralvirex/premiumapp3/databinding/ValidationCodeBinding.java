/*
 * Binds the validation_code layout, a RelativeLayout root holding a code input, a confirm button,
 * a timer, a resend row with its button, a button to use a password instead, and title and
 * description texts. inflate creates the layout and passes it to bind, which can also take an
 * existing view. bind checks the children in the order of their field names and stops at the first
 * one it cannot find, throwing with that view's id. A returned binding therefore always has all
 * ten fields set.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.button.MaterialButton;

public final class ValidationCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button resendCode;

  @NonNull
  public final LinearLayout resendLayout;

  @NonNull
  public final TextView timer;

  @NonNull
  public final Button usePasswordInstead;

  /**
   * bind fills this field with the root itself rather than a child, so it equals getRoot().
   */
  @NonNull
  public final RelativeLayout validationBackground;

  @NonNull
  public final CardViewEditText validationCode;

  @NonNull
  public final MaterialButton validationCodeConfirm;

  @NonNull
  public final TextView validationDescription;

  @NonNull
  public final TextView validationTitle;

  /**
   * Private, so the only way to get an instance is through bind after every lookup has passed.
   */
  private ValidationCodeBinding(@NonNull RelativeLayout rootView, @NonNull Button resendCode,
      @NonNull LinearLayout resendLayout, @NonNull TextView timer,
      @NonNull Button usePasswordInstead, @NonNull RelativeLayout validationBackground,
      @NonNull CardViewEditText validationCode, @NonNull MaterialButton validationCodeConfirm,
      @NonNull TextView validationDescription, @NonNull TextView validationTitle) {
    this.rootView = rootView;
    this.resendCode = resendCode;
    this.resendLayout = resendLayout;
    this.timer = timer;
    this.usePasswordInstead = usePasswordInstead;
    this.validationBackground = validationBackground;
    this.validationCode = validationCode;
    this.validationCodeConfirm = validationCodeConfirm;
    this.validationDescription = validationDescription;
    this.validationTitle = validationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout root; the addView below relies on a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.validation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidationCodeBinding bind(@NonNull View rootView) {
    // Here the id is set only inside the failing branch rather than before each lookup; since it
    // is read only after a break, the reported view is the same.
    int id;
    missingId: {
      Button resendCode = ViewBindings.findChildViewById(rootView, R.id.resendCode);
      if (resendCode == null) {
        id = R.id.resendCode;
        break missingId;
      }

      LinearLayout resendLayout = ViewBindings.findChildViewById(rootView, R.id.resendLayout);
      if (resendLayout == null) {
        id = R.id.resendLayout;
        break missingId;
      }

      TextView timer = ViewBindings.findChildViewById(rootView, R.id.timer);
      if (timer == null) {
        id = R.id.timer;
        break missingId;
      }

      // The layout id is snake_case while the field is camelCase; the id's name is what appears in
      // the error message.
      Button usePasswordInstead = ViewBindings.findChildViewById(rootView, R.id.use_password_instead);
      if (usePasswordInstead == null) {
        id = R.id.use_password_instead;
        break missingId;
      }

      // This root cast comes after four lookups, so a missing resendCode, resendLayout, timer or
      // use_password_instead is reported before a wrong root type is detected.
      RelativeLayout validationBackground = (RelativeLayout) rootView;

      // The layout must declare the project's CardViewEditText at this id, or the assignment
      // throws ClassCastException.
      CardViewEditText validationCode = ViewBindings.findChildViewById(rootView, R.id.validationCode);
      if (validationCode == null) {
        id = R.id.validationCode;
        break missingId;
      }

      MaterialButton validationCodeConfirm = ViewBindings.findChildViewById(rootView, R.id.validationCodeConfirm);
      if (validationCodeConfirm == null) {
        id = R.id.validationCodeConfirm;
        break missingId;
      }

      TextView validationDescription = ViewBindings.findChildViewById(rootView, R.id.validationDescription);
      if (validationDescription == null) {
        id = R.id.validationDescription;
        break missingId;
      }

      TextView validationTitle = ViewBindings.findChildViewById(rootView, R.id.validationTitle);
      if (validationTitle == null) {
        id = R.id.validationTitle;
        break missingId;
      }

      // Reached only when all eight child lookups returned views, and the root is cast again to
      // fill the private field.
      return new ValidationCodeBinding((RelativeLayout) rootView, resendCode, resendLayout, timer,
          usePasswordInstead, validationBackground, validationCode, validationCodeConfirm,
          validationDescription, validationTitle);
    }
    // getResourceName gives the id's full package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so no caller ever holds a binding with an unset
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
