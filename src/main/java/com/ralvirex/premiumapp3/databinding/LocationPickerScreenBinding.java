package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;

/**
 * Views of R.layout.location_picker_screen, found by id when the layout is bound.
 */
public final class LocationPickerScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout backgroundLayout;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final LottieAnimationView currentLocationGraphic;

  @NonNull
  public final EditText editAddress;

  @NonNull
  public final IconicsImageView editBtn;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final MaterialCardView locationPickerConfirm;

  @NonNull
  public final TextView locationPickerConfirmTxt;

  @NonNull
  public final LinearLayout locationScreen;

  @NonNull
  public final FloatingButton myLocation;

  @NonNull
  public final IconicsImageView myLocationIcon;

  @NonNull
  public final MaterialCardView pickAddressCard;

  @NonNull
  public final FrameLayout pickupLocation;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView txtAddress;

  private LocationPickerScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout backgroundLayout, @NonNull View backgroundView,
      @NonNull LottieAnimationView currentLocationGraphic, @NonNull EditText editAddress,
      @NonNull IconicsImageView editBtn, @NonNull ProgressBar loadingProgressBar,
      @NonNull MaterialCardView locationPickerConfirm, @NonNull TextView locationPickerConfirmTxt,
      @NonNull LinearLayout locationScreen, @NonNull FloatingButton myLocation,
      @NonNull IconicsImageView myLocationIcon, @NonNull MaterialCardView pickAddressCard,
      @NonNull FrameLayout pickupLocation, @NonNull TextView title, @NonNull TextView txtAddress) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.backgroundView = backgroundView;
    this.currentLocationGraphic = currentLocationGraphic;
    this.editAddress = editAddress;
    this.editBtn = editBtn;
    this.loadingProgressBar = loadingProgressBar;
    this.locationPickerConfirm = locationPickerConfirm;
    this.locationPickerConfirmTxt = locationPickerConfirmTxt;
    this.locationScreen = locationScreen;
    this.myLocation = myLocation;
    this.myLocationIcon = myLocationIcon;
    this.pickAddressCard = pickAddressCard;
    this.pickupLocation = pickupLocation;
    this.title = title;
    this.txtAddress = txtAddress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationPickerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationPickerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.location_picker_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationPickerScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.backgroundLayout;
      FrameLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.backgroundView;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.currentLocationGraphic;
      LottieAnimationView currentLocationGraphic = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationGraphic == null) {
        break missingId;
      }

      id = R.id.editAddress;
      EditText editAddress = ViewBindings.findChildViewById(rootView, id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.editBtn;
      IconicsImageView editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.locationPickerConfirm;
      MaterialCardView locationPickerConfirm = ViewBindings.findChildViewById(rootView, id);
      if (locationPickerConfirm == null) {
        break missingId;
      }

      id = R.id.locationPickerConfirmTxt;
      TextView locationPickerConfirmTxt = ViewBindings.findChildViewById(rootView, id);
      if (locationPickerConfirmTxt == null) {
        break missingId;
      }

      id = R.id.locationScreen;
      LinearLayout locationScreen = ViewBindings.findChildViewById(rootView, id);
      if (locationScreen == null) {
        break missingId;
      }

      id = R.id.myLocation;
      FloatingButton myLocation = ViewBindings.findChildViewById(rootView, id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.myLocationIcon;
      IconicsImageView myLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (myLocationIcon == null) {
        break missingId;
      }

      id = R.id.pickAddressCard;
      MaterialCardView pickAddressCard = ViewBindings.findChildViewById(rootView, id);
      if (pickAddressCard == null) {
        break missingId;
      }

      id = R.id.pickupLocation;
      FrameLayout pickupLocation = ViewBindings.findChildViewById(rootView, id);
      if (pickupLocation == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txtAddress;
      TextView txtAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress == null) {
        break missingId;
      }

      return new LocationPickerScreenBinding((RelativeLayout) rootView, backgroundLayout,
          backgroundView, currentLocationGraphic, editAddress, editBtn, loadingProgressBar,
          locationPickerConfirm, locationPickerConfirmTxt, locationScreen, myLocation,
          myLocationIcon, pickAddressCard, pickupLocation, title, txtAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
