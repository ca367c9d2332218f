package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.driver_note_screen, found by id when the layout is bound.
 */
public final class DriverNoteScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText driverNote;

  @NonNull
  public final MaterialCardView driverNoteContainer;

  @NonNull
  public final TextView driverNoteCount;

  @NonNull
  public final MaterialCardView noteConfirm;

  @NonNull
  public final IconicsImageView noteConfirmIcon;

  @NonNull
  public final TextView txtDriverNoteDescriptionText;

  @NonNull
  public final TextView txtDriverNoteTitleText;

  private DriverNoteScreenBinding(@NonNull LinearLayout rootView, @NonNull EditText driverNote,
      @NonNull MaterialCardView driverNoteContainer, @NonNull TextView driverNoteCount,
      @NonNull MaterialCardView noteConfirm, @NonNull IconicsImageView noteConfirmIcon,
      @NonNull TextView txtDriverNoteDescriptionText, @NonNull TextView txtDriverNoteTitleText) {
    this.rootView = rootView;
    this.driverNote = driverNote;
    this.driverNoteContainer = driverNoteContainer;
    this.driverNoteCount = driverNoteCount;
    this.noteConfirm = noteConfirm;
    this.noteConfirmIcon = noteConfirmIcon;
    this.txtDriverNoteDescriptionText = txtDriverNoteDescriptionText;
    this.txtDriverNoteTitleText = txtDriverNoteTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverNoteScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriverNoteScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.driver_note_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverNoteScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.driverNote;
      EditText driverNote = ViewBindings.findChildViewById(rootView, id);
      if (driverNote == null) {
        break missingId;
      }

      id = R.id.driverNoteContainer;
      MaterialCardView driverNoteContainer = ViewBindings.findChildViewById(rootView, id);
      if (driverNoteContainer == null) {
        break missingId;
      }

      id = R.id.driverNoteCount;
      TextView driverNoteCount = ViewBindings.findChildViewById(rootView, id);
      if (driverNoteCount == null) {
        break missingId;
      }

      id = R.id.noteConfirm;
      MaterialCardView noteConfirm = ViewBindings.findChildViewById(rootView, id);
      if (noteConfirm == null) {
        break missingId;
      }

      id = R.id.noteConfirmIcon;
      IconicsImageView noteConfirmIcon = ViewBindings.findChildViewById(rootView, id);
      if (noteConfirmIcon == null) {
        break missingId;
      }

      id = R.id.txtDriverNoteDescriptionText;
      TextView txtDriverNoteDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (txtDriverNoteDescriptionText == null) {
        break missingId;
      }

      id = R.id.txtDriverNoteTitleText;
      TextView txtDriverNoteTitleText = ViewBindings.findChildViewById(rootView, id);
      if (txtDriverNoteTitleText == null) {
        break missingId;
      }

      return new DriverNoteScreenBinding((LinearLayout) rootView, driverNote, driverNoteContainer,
          driverNoteCount, noteConfirm, noteConfirmIcon, txtDriverNoteDescriptionText,
          txtDriverNoteTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
