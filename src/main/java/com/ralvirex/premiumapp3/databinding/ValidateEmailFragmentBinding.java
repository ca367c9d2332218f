/*
 * Binds the validate_email_fragment layout to typed fields: the root plus six child views, among
 * them a CardViewEditText password input and two buttons. inflate creates the layout and hands it
 * to bind, and bind can also attach to an existing view. bind checks each required child in a
 * fixed order and throws at the first missing one, naming its id. A returned binding therefore
 * always has every field set.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.button.MaterialButton;

public final class ValidateEmailFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind fills this field with the root itself, so it is the same object that getRoot() returns.
   */
  @NonNull
  public final LinearLayout validateEmailBackground;

  @NonNull
  public final MaterialButton validateEmailConfirm;

  /**
   * The lookup's result is cast at assignment, so if the view with this id is not a Button, bind
   * throws ClassCastException.
   */
  @NonNull
  public final Button validateEmailForgottenPassword;

  @NonNull
  public final CardViewEditText validateEmailPassword;

  @NonNull
  public final TextView validateEmailText;

  @NonNull
  public final TextView validateEmailTitle;

  @NonNull
  public final TextView validateEmailUserEmail;

  /**
   * Private; instances are built only by bind once all six child lookups have succeeded.
   */
  private ValidateEmailFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout validateEmailBackground, @NonNull MaterialButton validateEmailConfirm,
      @NonNull Button validateEmailForgottenPassword,
      @NonNull CardViewEditText validateEmailPassword, @NonNull TextView validateEmailText,
      @NonNull TextView validateEmailTitle, @NonNull TextView validateEmailUserEmail) {
    this.rootView = rootView;
    this.validateEmailBackground = validateEmailBackground;
    this.validateEmailConfirm = validateEmailConfirm;
    this.validateEmailForgottenPassword = validateEmailForgottenPassword;
    this.validateEmailPassword = validateEmailPassword;
    this.validateEmailText = validateEmailText;
    this.validateEmailTitle = validateEmailTitle;
    this.validateEmailUserEmail = validateEmailUserEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidateEmailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidateEmailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root, not the parent; attachment is done
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.validate_email_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidateEmailFragmentBinding bind(@NonNull View rootView) {
    // Records which lookup is running, so the code after the labelled block can name the view that
    // was absent.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of the wrong type fails with
      // ClassCastException rather than the missing-view message.
      LinearLayout validateEmailBackground = (LinearLayout) rootView;

      // Checks run in this order and stop at the first null. If both validateEmailPassword and
      // validateEmailTitle are missing, only validateEmailPassword is reported, because it is
      // checked first.
      id = R.id.validateEmailConfirm;
      MaterialButton validateEmailConfirm = ViewBindings.findChildViewById(rootView, R.id.validateEmailConfirm);
      if (validateEmailConfirm == null) {
        break missingId;
      }

      id = R.id.validateEmailForgottenPassword;
      Button validateEmailForgottenPassword = ViewBindings.findChildViewById(rootView, R.id.validateEmailForgottenPassword);
      if (validateEmailForgottenPassword == null) {
        break missingId;
      }

      id = R.id.validateEmailPassword;
      // The layout must declare the project's CardViewEditText at this id; a view of another class
      // fails at this assignment.
      CardViewEditText validateEmailPassword = ViewBindings.findChildViewById(rootView, R.id.validateEmailPassword);
      if (validateEmailPassword == null) {
        break missingId;
      }

      id = R.id.validateEmailText;
      TextView validateEmailText = ViewBindings.findChildViewById(rootView, R.id.validateEmailText);
      if (validateEmailText == null) {
        break missingId;
      }

      id = R.id.validateEmailTitle;
      TextView validateEmailTitle = ViewBindings.findChildViewById(rootView, R.id.validateEmailTitle);
      if (validateEmailTitle == null) {
        break missingId;
      }

      id = R.id.validateEmailUserEmail;
      TextView validateEmailUserEmail = ViewBindings.findChildViewById(rootView, R.id.validateEmailUserEmail);
      if (validateEmailUserEmail == null) {
        break missingId;
      }

      // Reached only when all six child lookups found their views.
      return new ValidateEmailFragmentBinding((LinearLayout) rootView, validateEmailBackground,
          validateEmailConfirm, validateEmailForgottenPassword, validateEmailPassword,
          validateEmailText, validateEmailTitle, validateEmailUserEmail);
    }
    // The numeric id is turned back into its resource name, so the message shows which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
