/*
 * Wraps the sent_reset layout. Inflate builds it and passes the root to bind, which reads four
 * child views by id and stores them with the root. The root fills both rootView and
 * sentResetBackground, so those two fields always refer to the same RelativeLayout.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

public final class SentResetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, so any change made through it, such as background or visibility,
   * applies to the whole layout.
   */
  @NonNull
  public final RelativeLayout sentResetBackground;

  @NonNull
  public final MaterialCardView sentResetConfirm;

  @NonNull
  public final IconicsImageView sentResetConfirmIcon;

  @NonNull
  public final TextView sentResetDescription;

  @NonNull
  public final TextView sentResetTitle;

  private SentResetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout sentResetBackground, @NonNull MaterialCardView sentResetConfirm,
      @NonNull IconicsImageView sentResetConfirmIcon, @NonNull TextView sentResetDescription,
      @NonNull TextView sentResetTitle) {
    this.rootView = rootView;
    this.sentResetBackground = sentResetBackground;
    this.sentResetConfirm = sentResetConfirm;
    this.sentResetConfirmIcon = sentResetConfirmIcon;
    this.sentResetDescription = sentResetDescription;
    this.sentResetTitle = sentResetTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SentResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SentResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, and parent only shapes its layout params. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sent_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SentResetBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // The root itself is used here rather than looked up, because findChildViewById only
      // searches below rootView. The cast throws ClassCastException before any lookup if the root
      // is not a RelativeLayout, and this step can never reach the missing-id path.
      RelativeLayout sentResetBackground = (RelativeLayout) rootView;

      id = R.id.sentResetConfirm;
      MaterialCardView sentResetConfirm = ViewBindings.findChildViewById(rootView, id);
      if (sentResetConfirm == null) {
        break missingId;
      }

      id = R.id.sentResetConfirmIcon;
      IconicsImageView sentResetConfirmIcon = ViewBindings.findChildViewById(rootView, id);
      if (sentResetConfirmIcon == null) {
        break missingId;
      }

      id = R.id.sentResetDescription;
      TextView sentResetDescription = ViewBindings.findChildViewById(rootView, id);
      if (sentResetDescription == null) {
        break missingId;
      }

      id = R.id.sentResetTitle;
      TextView sentResetTitle = ViewBindings.findChildViewById(rootView, id);
      if (sentResetTitle == null) {
        break missingId;
      }

      return new SentResetBinding((RelativeLayout) rootView, sentResetBackground, sentResetConfirm,
          sentResetConfirmIcon, sentResetDescription, sentResetTitle);
    }
    // Reached only after a break, with id holding whichever of the four child lookups returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
