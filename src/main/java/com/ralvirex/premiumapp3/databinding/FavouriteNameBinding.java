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
import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Views of R.layout.favourite_name, found by id when the layout is bound.
 */
public final class FavouriteNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardViewEditText favouriteName;

  @NonNull
  public final MaterialCardView favouriteNameConfirm;

  @NonNull
  public final IconicsImageView favouriteNameConfirmIcon;

  @NonNull
  public final TextView nameTitle;

  private FavouriteNameBinding(@NonNull LinearLayout rootView,
      @NonNull CardViewEditText favouriteName, @NonNull MaterialCardView favouriteNameConfirm,
      @NonNull IconicsImageView favouriteNameConfirmIcon, @NonNull TextView nameTitle) {
    this.rootView = rootView;
    this.favouriteName = favouriteName;
    this.favouriteNameConfirm = favouriteNameConfirm;
    this.favouriteNameConfirmIcon = favouriteNameConfirmIcon;
    this.nameTitle = nameTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouriteNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouriteNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favourite_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouriteNameBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.favouriteName;
      CardViewEditText favouriteName = ViewBindings.findChildViewById(rootView, id);
      if (favouriteName == null) {
        break missingId;
      }

      id = R.id.favouriteNameConfirm;
      MaterialCardView favouriteNameConfirm = ViewBindings.findChildViewById(rootView, id);
      if (favouriteNameConfirm == null) {
        break missingId;
      }

      id = R.id.favouriteNameConfirmIcon;
      IconicsImageView favouriteNameConfirmIcon = ViewBindings.findChildViewById(rootView, id);
      if (favouriteNameConfirmIcon == null) {
        break missingId;
      }

      id = R.id.nameTitle;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      return new FavouriteNameBinding((LinearLayout) rootView, favouriteName, favouriteNameConfirm,
          favouriteNameConfirmIcon, nameTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
