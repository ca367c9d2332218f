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
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;

/**
 * Views of R.layout.address_search_list_item, found by id when the layout is bound.
 */
public final class AddressSearchListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addressItemView;

  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final SkeletonLoadingView addressTextViewLoader;

  @NonNull
  public final IconicsImageView favIcon;

  @NonNull
  public final IconicsImageView icon;

  @NonNull
  public final MaterialCardView iconCard;

  @NonNull
  public final SkeletonLoadingView iconCardLoader;

  @NonNull
  public final TextView subAddressTextView;

  @NonNull
  public final SkeletonLoadingView subAddressTextViewLoader;

  private AddressSearchListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addressItemView, @NonNull TextView addressTextView,
      @NonNull SkeletonLoadingView addressTextViewLoader, @NonNull IconicsImageView favIcon,
      @NonNull IconicsImageView icon, @NonNull MaterialCardView iconCard,
      @NonNull SkeletonLoadingView iconCardLoader, @NonNull TextView subAddressTextView,
      @NonNull SkeletonLoadingView subAddressTextViewLoader) {
    this.rootView = rootView;
    this.addressItemView = addressItemView;
    this.addressTextView = addressTextView;
    this.addressTextViewLoader = addressTextViewLoader;
    this.favIcon = favIcon;
    this.icon = icon;
    this.iconCard = iconCard;
    this.iconCardLoader = iconCardLoader;
    this.subAddressTextView = subAddressTextView;
    this.subAddressTextViewLoader = subAddressTextViewLoader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressSearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.address_search_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressSearchListItemBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      LinearLayout addressItemView = (LinearLayout) rootView;

      id = R.id.addressTextView;
      TextView addressTextView = ViewBindings.findChildViewById(rootView, id);
      if (addressTextView == null) {
        break missingId;
      }

      id = R.id.addressTextViewLoader;
      SkeletonLoadingView addressTextViewLoader = ViewBindings.findChildViewById(rootView, id);
      if (addressTextViewLoader == null) {
        break missingId;
      }

      id = R.id.favIcon;
      IconicsImageView favIcon = ViewBindings.findChildViewById(rootView, id);
      if (favIcon == null) {
        break missingId;
      }

      id = R.id.icon;
      IconicsImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconCard;
      MaterialCardView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.iconCardLoader;
      SkeletonLoadingView iconCardLoader = ViewBindings.findChildViewById(rootView, id);
      if (iconCardLoader == null) {
        break missingId;
      }

      id = R.id.subAddressTextView;
      TextView subAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (subAddressTextView == null) {
        break missingId;
      }

      id = R.id.subAddressTextViewLoader;
      SkeletonLoadingView subAddressTextViewLoader = ViewBindings.findChildViewById(rootView, id);
      if (subAddressTextViewLoader == null) {
        break missingId;
      }

      return new AddressSearchListItemBinding((LinearLayout) rootView, addressItemView,
          addressTextView, addressTextViewLoader, favIcon, icon, iconCard, iconCardLoader,
          subAddressTextView, subAddressTextViewLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
