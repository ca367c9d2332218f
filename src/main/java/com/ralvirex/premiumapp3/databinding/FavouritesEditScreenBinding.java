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
 * Views of R.layout.favourites_edit_screen, found by id when the layout is bound.
 */
public final class FavouritesEditScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final MaterialCardView addressContainer;

  @NonNull
  public final LinearLayout addressLayout;

  @NonNull
  public final IconicsImageView clear;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView favouriteEditTitle;

  @NonNull
  public final EditText name;

  @NonNull
  public final MaterialCardView nameContainer;

  @NonNull
  public final MaterialCardView saveFavourite;

  @NonNull
  public final TextView saveFavouriteText;

  private FavouritesEditScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull MaterialCardView addressContainer, @NonNull LinearLayout addressLayout,
      @NonNull IconicsImageView clear, @NonNull TextView delete,
      @NonNull TextView favouriteEditTitle, @NonNull EditText name,
      @NonNull MaterialCardView nameContainer, @NonNull MaterialCardView saveFavourite,
      @NonNull TextView saveFavouriteText) {
    this.rootView = rootView;
    this.address = address;
    this.addressContainer = addressContainer;
    this.addressLayout = addressLayout;
    this.clear = clear;
    this.delete = delete;
    this.favouriteEditTitle = favouriteEditTitle;
    this.name = name;
    this.nameContainer = nameContainer;
    this.saveFavourite = saveFavourite;
    this.saveFavouriteText = saveFavouriteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouritesEditScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouritesEditScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favourites_edit_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouritesEditScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.addressContainer;
      MaterialCardView addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.addressLayout;
      LinearLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.clear;
      IconicsImageView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.favouriteEditTitle;
      TextView favouriteEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (favouriteEditTitle == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nameContainer;
      MaterialCardView nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.saveFavourite;
      MaterialCardView saveFavourite = ViewBindings.findChildViewById(rootView, id);
      if (saveFavourite == null) {
        break missingId;
      }

      id = R.id.saveFavouriteText;
      TextView saveFavouriteText = ViewBindings.findChildViewById(rootView, id);
      if (saveFavouriteText == null) {
        break missingId;
      }

      return new FavouritesEditScreenBinding((LinearLayout) rootView, address, addressContainer,
          addressLayout, clear, delete, favouriteEditTitle, name, nameContainer, saveFavourite,
          saveFavouriteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
