package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.favourites_list_screen, found by id when the layout is bound.
 */
public final class FavouritesListScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView addFavourite;

  @NonNull
  public final IconicsImageView addFavouriteIcon;

  @NonNull
  public final RecyclerView favouritesRecyclerView;

  @NonNull
  public final TextView favouritesTitle;

  private FavouritesListScreenBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView addFavourite, @NonNull IconicsImageView addFavouriteIcon,
      @NonNull RecyclerView favouritesRecyclerView, @NonNull TextView favouritesTitle) {
    this.rootView = rootView;
    this.addFavourite = addFavourite;
    this.addFavouriteIcon = addFavouriteIcon;
    this.favouritesRecyclerView = favouritesRecyclerView;
    this.favouritesTitle = favouritesTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouritesListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouritesListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favourites_list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouritesListScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.addFavourite;
      MaterialCardView addFavourite = ViewBindings.findChildViewById(rootView, id);
      if (addFavourite == null) {
        break missingId;
      }

      id = R.id.addFavouriteIcon;
      IconicsImageView addFavouriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (addFavouriteIcon == null) {
        break missingId;
      }

      id = R.id.favouritesRecyclerView;
      RecyclerView favouritesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (favouritesRecyclerView == null) {
        break missingId;
      }

      id = R.id.favouritesTitle;
      TextView favouritesTitle = ViewBindings.findChildViewById(rootView, id);
      if (favouritesTitle == null) {
        break missingId;
      }

      return new FavouritesListScreenBinding((FrameLayout) rootView, addFavourite, addFavouriteIcon,
          favouritesRecyclerView, favouritesTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
