/*
 * Holds typed references to the views of the legacy_validation_code layout, so callers use fields
 * instead of looking views up by id. inflate builds the layout and passes its root to bind. bind
 * can also be called directly on a view tree that was inflated elsewhere. bind finds each required
 * child in a fixed order and hands all of them to the private constructor. The root RelativeLayout
 * is stored twice, as rootView and as validationBackground. An instance exists only when every
 * child lookup succeeds; otherwise bind throws.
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
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

public final class LegacyValidationCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button resendCode;

  @NonNull
  public final LinearLayout resendLayout;

  @NonNull
  public final TextView timer;

  /**
   * This is the same object as rootView, because the layout root itself carries this id.
   */
  @NonNull
  public final RelativeLayout validationBackground;

  @NonNull
  public final CardViewEditText validationCode;

  @NonNull
  public final MaterialCardView validationCodeConfirm;

  @NonNull
  public final IconicsImageView validationCodeConfirmIcon;

  @NonNull
  public final TextView validationDescription;

  @NonNull
  public final TextView validationTitle;

  private LegacyValidationCodeBinding(@NonNull RelativeLayout rootView, @NonNull Button resendCode,
      @NonNull LinearLayout resendLayout, @NonNull TextView timer,
      @NonNull RelativeLayout validationBackground, @NonNull CardViewEditText validationCode,
      @NonNull MaterialCardView validationCodeConfirm,
      @NonNull IconicsImageView validationCodeConfirmIcon,
      @NonNull TextView validationDescription, @NonNull TextView validationTitle) {
    this.rootView = rootView;
    this.resendCode = resendCode;
    this.resendLayout = resendLayout;
    this.timer = timer;
    this.validationBackground = validationBackground;
    this.validationCode = validationCode;
    this.validationCodeConfirm = validationCodeConfirm;
    this.validationCodeConfirmIcon = validationCodeConfirmIcon;
    this.validationDescription = validationDescription;
    this.validationTitle = validationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater ignores the layout parameters declared on the
   * layout's root.
   */
  @NonNull
  public static LegacyValidationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegacyValidationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that the root's layout parameters are built for it. false keeps
    // inflate returning the layout root rather than the parent. Attaching is then done explicitly
    // by addView.
    View root = inflater.inflate(R.layout.legacy_validation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegacyValidationCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each lookup, so after a break it names the view that was missing. The
    // lookups stop at the first failure, so only one missing id is ever reported.
    missingId: {
      id = R.id.resendCode;
      Button resendCode = ViewBindings.findChildViewById(rootView, id);
      if (resendCode == null) {
        break missingId;
      }

      id = R.id.resendLayout;
      LinearLayout resendLayout = ViewBindings.findChildViewById(rootView, id);
      if (resendLayout == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // The root is cast rather than searched, because findChildViewById looks only below the view
      // it is given. A root that is not a RelativeLayout throws ClassCastException here, not the
      // missing-view message.
      RelativeLayout validationBackground = (RelativeLayout) rootView;

      id = R.id.validationCode;
      CardViewEditText validationCode = ViewBindings.findChildViewById(rootView, id);
      if (validationCode == null) {
        break missingId;
      }

      id = R.id.validationCodeConfirm;
      MaterialCardView validationCodeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (validationCodeConfirm == null) {
        break missingId;
      }

      id = R.id.validationCodeConfirmIcon;
      IconicsImageView validationCodeConfirmIcon = ViewBindings.findChildViewById(rootView, id);
      if (validationCodeConfirmIcon == null) {
        break missingId;
      }

      id = R.id.validationDescription;
      TextView validationDescription = ViewBindings.findChildViewById(rootView, id);
      if (validationDescription == null) {
        break missingId;
      }

      id = R.id.validationTitle;
      TextView validationTitle = ViewBindings.findChildViewById(rootView, id);
      if (validationTitle == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters. Several of them share a type
      // (TextView, RelativeLayout), so a swap would still compile.
      return new LegacyValidationCodeBinding((RelativeLayout) rootView, resendCode, resendLayout,
          timer, validationBackground, validationCode, validationCodeConfirm,
          validationCodeConfirmIcon, validationDescription, validationTitle);
    }
    // Example: if timer is absent, id holds R.id.timer and the message reads "Missing required
    // view with ID: com.ralvirex.premiumapp3:id/timer". getResourceName returns names in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
