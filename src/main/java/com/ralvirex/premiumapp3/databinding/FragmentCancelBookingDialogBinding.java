/*
 * Wraps the fragment_cancel_booking_dialog layout, whose root is a FrameLayout, and exposes two
 * text views, two MaterialCardView buttons and a CardView holder as public final fields. The
 * inflate overloads build the view tree and pass it to bind. bind looks up the five children in
 * field order, then either returns a fully populated binding or throws before any instance exists.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;

public final class FragmentCancelBookingDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bottomWarningTextView;

  @NonNull
  public final MaterialCardView cancelButton;

  @NonNull
  public final MaterialCardView confirmButton;

  @NonNull
  public final CardView mainHolder;

  @NonNull
  public final TextView warningText;

  /**
   * Private, and only bind calls it, after all five lookups succeed, so each field holds a view
   * that was found.
   */
  private FragmentCancelBookingDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView bottomWarningTextView, @NonNull MaterialCardView cancelButton,
      @NonNull MaterialCardView confirmButton, @NonNull CardView mainHolder,
      @NonNull TextView warningText) {
    this.rootView = rootView;
    this.bottomWarningTextView = bottomWarningTextView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.mainHolder = mainHolder;
    this.warningText = warningText;
  }

  /**
   * Returns the root narrowed to FrameLayout rather than the View declared by the ViewBinding
   * interface.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCancelBookingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent, so the root gets no layout parameters from a container and
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCancelBookingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cancel_booking_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCancelBookingDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, skipping the
    // constructor call; id still holds the ID that was just tried.
    missingId: {
      id = R.id.bottomWarningTextView;
      TextView bottomWarningTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomWarningTextView == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      MaterialCardView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      MaterialCardView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.mainHolder;
      CardView mainHolder = ViewBindings.findChildViewById(rootView, id);
      if (mainHolder == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // The cast requires the bound root to be a FrameLayout; any other view type fails here with
      // ClassCastException even when all children are present.
      return new FragmentCancelBookingDialogBinding((FrameLayout) rootView, bottomWarningTextView,
          cancelButton, confirmButton, mainHolder, warningText);
    }
    // getResourceName yields package:type/entry, for example
    // "com.ralvirex.premiumapp3:id/mainHolder", which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
