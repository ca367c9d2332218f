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
 * Views of R.layout.update_address_screen, found by id when the layout is bound.
 */
public final class UpdateAddressScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StageBoxBinding addDestination;

  @NonNull
  public final StageBoxBinding addPickup;

  @NonNull
  public final FrameLayout locationPinLayout;

  @NonNull
  public final TextView locationPinText;

  @NonNull
  public final MaterialCardView setOnMapCard;

  @NonNull
  public final IconicsImageView setOnMapIcon;

  @NonNull
  public final MaterialCardView updateAddressCard;

  @NonNull
  public final RecyclerView updateRecyclerView;

  private UpdateAddressScreenBinding(@NonNull FrameLayout rootView,
      @NonNull StageBoxBinding addDestination, @NonNull StageBoxBinding addPickup,
      @NonNull FrameLayout locationPinLayout, @NonNull TextView locationPinText,
      @NonNull MaterialCardView setOnMapCard, @NonNull IconicsImageView setOnMapIcon,
      @NonNull MaterialCardView updateAddressCard, @NonNull RecyclerView updateRecyclerView) {
    this.rootView = rootView;
    this.addDestination = addDestination;
    this.addPickup = addPickup;
    this.locationPinLayout = locationPinLayout;
    this.locationPinText = locationPinText;
    this.setOnMapCard = setOnMapCard;
    this.setOnMapIcon = setOnMapIcon;
    this.updateAddressCard = updateAddressCard;
    this.updateRecyclerView = updateRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateAddressScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateAddressScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.update_address_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateAddressScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.addDestination;
      View addDestination = ViewBindings.findChildViewById(rootView, id);
      if (addDestination == null) {
        break missingId;
      }
      StageBoxBinding binding_addDestination = StageBoxBinding.bind(addDestination);

      id = R.id.addPickup;
      View addPickup = ViewBindings.findChildViewById(rootView, id);
      if (addPickup == null) {
        break missingId;
      }
      StageBoxBinding binding_addPickup = StageBoxBinding.bind(addPickup);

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

      id = R.id.updateAddressCard;
      MaterialCardView updateAddressCard = ViewBindings.findChildViewById(rootView, id);
      if (updateAddressCard == null) {
        break missingId;
      }

      id = R.id.updateRecyclerView;
      RecyclerView updateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (updateRecyclerView == null) {
        break missingId;
      }

      return new UpdateAddressScreenBinding((FrameLayout) rootView, binding_addDestination,
          binding_addPickup, locationPinLayout, locationPinText, setOnMapCard, setOnMapIcon,
          updateAddressCard, updateRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
