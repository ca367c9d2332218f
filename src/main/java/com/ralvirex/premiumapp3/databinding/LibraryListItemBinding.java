package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.library_list_item, found by id when the layout is bound.
 */
public final class LibraryListItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout libraryBottomContainer;

  @NonNull
  public final TextView libraryCreator;

  @NonNull
  public final TextView libraryDescription;

  @NonNull
  public final TextView libraryLicense;

  @NonNull
  public final TextView libraryName;

  @NonNull
  public final TextView libraryVersion;

  private LibraryListItemBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout libraryBottomContainer, @NonNull TextView libraryCreator,
      @NonNull TextView libraryDescription, @NonNull TextView libraryLicense,
      @NonNull TextView libraryName, @NonNull TextView libraryVersion) {
    this.rootView = rootView;
    this.libraryBottomContainer = libraryBottomContainer;
    this.libraryCreator = libraryCreator;
    this.libraryDescription = libraryDescription;
    this.libraryLicense = libraryLicense;
    this.libraryName = libraryName;
    this.libraryVersion = libraryVersion;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.library_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryListItemBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.libraryBottomContainer;
      LinearLayout libraryBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (libraryBottomContainer == null) {
        break missingId;
      }

      id = R.id.libraryCreator;
      TextView libraryCreator = ViewBindings.findChildViewById(rootView, id);
      if (libraryCreator == null) {
        break missingId;
      }

      id = R.id.libraryDescription;
      TextView libraryDescription = ViewBindings.findChildViewById(rootView, id);
      if (libraryDescription == null) {
        break missingId;
      }

      id = R.id.libraryLicense;
      TextView libraryLicense = ViewBindings.findChildViewById(rootView, id);
      if (libraryLicense == null) {
        break missingId;
      }

      id = R.id.libraryName;
      TextView libraryName = ViewBindings.findChildViewById(rootView, id);
      if (libraryName == null) {
        break missingId;
      }

      id = R.id.libraryVersion;
      TextView libraryVersion = ViewBindings.findChildViewById(rootView, id);
      if (libraryVersion == null) {
        break missingId;
      }

      return new LibraryListItemBinding((MaterialCardView) rootView, libraryBottomContainer,
          libraryCreator, libraryDescription, libraryLicense, libraryName, libraryVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
