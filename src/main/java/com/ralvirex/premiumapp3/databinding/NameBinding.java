/*
 * Binds the name layout: a RelativeLayout root holding a confirm button, two CardViewEditText
 * fields, a title and a description. inflate builds the layout and forwards its root to bind. bind
 * checks each child in turn and either returns the populated binding or throws with the first
 * missing id.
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

public final class NameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the root itself, held under a second name.
   */
  @NonNull
  public final RelativeLayout nameBackground;

  @NonNull
  public final Button nameConfirm;

  @NonNull
  public final TextView nameDescription;

  @NonNull
  public final CardViewEditText nameFirstName;

  @NonNull
  public final CardViewEditText nameLastName;

  @NonNull
  public final TextView nameTitle;

  private NameBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout nameBackground,
      @NonNull Button nameConfirm, @NonNull TextView nameDescription,
      @NonNull CardViewEditText nameFirstName, @NonNull CardViewEditText nameLastName,
      @NonNull TextView nameTitle) {
    this.rootView = rootView;
    this.nameBackground = nameBackground;
    this.nameConfirm = nameConfirm;
    this.nameDescription = nameDescription;
    this.nameFirstName = nameFirstName;
    this.nameLastName = nameLastName;
    this.nameTitle = nameTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout parameters. Attachment happens by addView, so bind
    // always gets the layout root.
    View root = inflater.inflate(R.layout.name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NameBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This step assigns no id. id must be assigned before any break so that it is definitely
      // assigned where it is read after the block. A root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout nameBackground = (RelativeLayout) rootView;

      id = R.id.nameConfirm;
      Button nameConfirm = ViewBindings.findChildViewById(rootView, id);
      if (nameConfirm == null) {
        break missingId;
      }

      id = R.id.nameDescription;
      TextView nameDescription = ViewBindings.findChildViewById(rootView, id);
      if (nameDescription == null) {
        break missingId;
      }

      id = R.id.nameFirstName;
      CardViewEditText nameFirstName = ViewBindings.findChildViewById(rootView, id);
      if (nameFirstName == null) {
        break missingId;
      }

      id = R.id.nameLastName;
      CardViewEditText nameLastName = ViewBindings.findChildViewById(rootView, id);
      if (nameLastName == null) {
        break missingId;
      }

      id = R.id.nameTitle;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      // Both name fields have the same type, so their argument order must match the parameters, or
      // first and last name would be silently exchanged.
      return new NameBinding((RelativeLayout) rootView, nameBackground, nameConfirm,
          nameDescription, nameFirstName, nameLastName, nameTitle);
    }
    // Example: a layout lacking nameLastName gives "Missing required view with ID:
    // com.ralvirex.premiumapp3:id/nameLastName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
