package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
 * Views of R.layout.add_address_screen, found by id when the layout is bound.
 */
public final class AddAddressScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView addAddressCard;

  @NonNull
  public final RecyclerView addressRecyclerView;

  @NonNull
  public final LinearLayout bookingScreen;

  @NonNull
  public final EditText editAddress;

  @NonNull
  public final IconicsImageView editIcon;

  @NonNull
  public final FrameLayout locationPinLayout;

  @NonNull
  public final TextView locationPinText;

  @NonNull
  public final MaterialCardView setOnMapCard;

  @NonNull
  public final IconicsImageView setOnMapIcon;

  @NonNull
  public final TextView title;

  private AddAddressScreenBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView addAddressCard, @NonNull RecyclerView addressRecyclerView,
      @NonNull LinearLayout bookingScreen, @NonNull EditText editAddress,
      @NonNull IconicsImageView editIcon, @NonNull FrameLayout locationPinLayout,
      @NonNull TextView locationPinText, @NonNull MaterialCardView setOnMapCard,
      @NonNull IconicsImageView setOnMapIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.addAddressCard = addAddressCard;
    this.addressRecyclerView = addressRecyclerView;
    this.bookingScreen = bookingScreen;
    this.editAddress = editAddress;
    this.editIcon = editIcon;
    this.locationPinLayout = locationPinLayout;
    this.locationPinText = locationPinText;
    this.setOnMapCard = setOnMapCard;
    this.setOnMapIcon = setOnMapIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddAddressScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddAddressScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_address_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAddressScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.addAddressCard;
      MaterialCardView addAddressCard = ViewBindings.findChildViewById(rootView, id);
      if (addAddressCard == null) {
        break missingId;
      }

      id = R.id.addressRecyclerView;
      RecyclerView addressRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (addressRecyclerView == null) {
        break missingId;
      }

      id = R.id.bookingScreen;
      LinearLayout bookingScreen = ViewBindings.findChildViewById(rootView, id);
      if (bookingScreen == null) {
        break missingId;
      }

      id = R.id.editAddress;
      EditText editAddress = ViewBindings.findChildViewById(rootView, id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.editIcon;
      IconicsImageView editIcon = ViewBindings.findChildViewById(rootView, id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.locationPinLayout;
      FrameLayout locationPinLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationPinLayout == null) {
        break missingId;
      }

      id = R.id.locationPinText;
      TextView locationPinText = ViewBindings.findChildViewById(rootView, id);
      if (locationPinText == null) {
        break missingId;
      }

      id = R.id.setOnMapCard;
      MaterialCardView setOnMapCard = ViewBindings.findChildViewById(rootView, id);
      if (setOnMapCard == null) {
        break missingId;
      }

      id = R.id.setOnMapIcon;
      IconicsImageView setOnMapIcon = ViewBindings.findChildViewById(rootView, id);
      if (setOnMapIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AddAddressScreenBinding((FrameLayout) rootView, addAddressCard,
          addressRecyclerView, bookingScreen, editAddress, editIcon, locationPinLayout,
          locationPinText, setOnMapCard, setOnMapIcon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
