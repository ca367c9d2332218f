package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.reason_for_leaving, found by id when the layout is bound.
 */
public final class ReasonForLeavingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialCardView cardOther;

  @NonNull
  public final LinearLayout options;

  @NonNull
  public final MaterialCardView otherReason;

  @NonNull
  public final EditText otherReasonText;

  @NonNull
  public final ScrollView reasonBackground;

  @NonNull
  public final Button reasonCancel;

  @NonNull
  public final Button reasonDeleteAccount;

  @NonNull
  public final TextView reasonText;

  @NonNull
  public final TextView reasonTitle;

  private ReasonForLeavingBinding(@NonNull ScrollView rootView, @NonNull MaterialCardView cardOther,
      @NonNull LinearLayout options, @NonNull MaterialCardView otherReason,
      @NonNull EditText otherReasonText, @NonNull ScrollView reasonBackground,
      @NonNull Button reasonCancel, @NonNull Button reasonDeleteAccount,
      @NonNull TextView reasonText, @NonNull TextView reasonTitle) {
    this.rootView = rootView;
    this.cardOther = cardOther;
    this.options = options;
    this.otherReason = otherReason;
    this.otherReasonText = otherReasonText;
    this.reasonBackground = reasonBackground;
    this.reasonCancel = reasonCancel;
    this.reasonDeleteAccount = reasonDeleteAccount;
    this.reasonText = reasonText;
    this.reasonTitle = reasonTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReasonForLeavingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReasonForLeavingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reason_for_leaving, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReasonForLeavingBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.cardOther;
      MaterialCardView cardOther = ViewBindings.findChildViewById(rootView, id);
      if (cardOther == null) {
        break missingId;
      }

      id = R.id.options;
      LinearLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.otherReason;
      MaterialCardView otherReason = ViewBindings.findChildViewById(rootView, id);
      if (otherReason == null) {
        break missingId;
      }

      id = R.id.otherReasonText;
      EditText otherReasonText = ViewBindings.findChildViewById(rootView, id);
      if (otherReasonText == null) {
        break missingId;
      }

      ScrollView reasonBackground = (ScrollView) rootView;

      id = R.id.reasonCancel;
      Button reasonCancel = ViewBindings.findChildViewById(rootView, id);
      if (reasonCancel == null) {
        break missingId;
      }

      id = R.id.reasonDeleteAccount;
      Button reasonDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (reasonDeleteAccount == null) {
        break missingId;
      }

      id = R.id.reasonText;
      TextView reasonText = ViewBindings.findChildViewById(rootView, id);
      if (reasonText == null) {
        break missingId;
      }

      id = R.id.reasonTitle;
      TextView reasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (reasonTitle == null) {
        break missingId;
      }

      return new ReasonForLeavingBinding((ScrollView) rootView, cardOther, options, otherReason,
          otherReasonText, reasonBackground, reasonCancel, reasonDeleteAccount, reasonText,
          reasonTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
