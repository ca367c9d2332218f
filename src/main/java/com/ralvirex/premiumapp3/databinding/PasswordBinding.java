package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Views of R.layout.password, found by id when the layout is bound.
 */
public final class PasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button changePasswordConfirm;

  @NonNull
  public final CardViewEditText confirmPassword;

  @NonNull
  public final ProgressBar confirmPasswordProgressBar;

  @NonNull
  public final CardViewEditText newPassword;

  @NonNull
  public final ProgressBar newPasswordProgressBar;

  @NonNull
  public final LinearLayout passwordBackground;

  @NonNull
  public final TextView passwordRequirements;

  @NonNull
  public final TextView passwordTitle;

  private PasswordBinding(@NonNull LinearLayout rootView, @NonNull Button changePasswordConfirm,
      @NonNull CardViewEditText confirmPassword, @NonNull ProgressBar confirmPasswordProgressBar,
      @NonNull CardViewEditText newPassword, @NonNull ProgressBar newPasswordProgressBar,
      @NonNull LinearLayout passwordBackground, @NonNull TextView passwordRequirements,
      @NonNull TextView passwordTitle) {
    this.rootView = rootView;
    this.changePasswordConfirm = changePasswordConfirm;
    this.confirmPassword = confirmPassword;
    this.confirmPasswordProgressBar = confirmPasswordProgressBar;
    this.newPassword = newPassword;
    this.newPasswordProgressBar = newPasswordProgressBar;
    this.passwordBackground = passwordBackground;
    this.passwordRequirements = passwordRequirements;
    this.passwordTitle = passwordTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.changePasswordConfirm;
      Button changePasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordConfirm == null) {
        break missingId;
      }

      id = R.id.confirmPassword;
      CardViewEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.confirmPasswordProgressBar;
      ProgressBar confirmPasswordProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordProgressBar == null) {
        break missingId;
      }

      id = R.id.newPassword;
      CardViewEditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.newPasswordProgressBar;
      ProgressBar newPasswordProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordProgressBar == null) {
        break missingId;
      }

      LinearLayout passwordBackground = (LinearLayout) rootView;

      id = R.id.passwordRequirements;
      TextView passwordRequirements = ViewBindings.findChildViewById(rootView, id);
      if (passwordRequirements == null) {
        break missingId;
      }

      id = R.id.passwordTitle;
      TextView passwordTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitle == null) {
        break missingId;
      }

      return new PasswordBinding((LinearLayout) rootView, changePasswordConfirm, confirmPassword,
          confirmPasswordProgressBar, newPassword, newPasswordProgressBar, passwordBackground,
          passwordRequirements, passwordTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
