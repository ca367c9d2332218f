/*
 * Gives typed access to the views of the driver_offered_driver_details layout, whose root is a
 * MaterialCardView. inflate builds the layout and hands its root to bind. bind looks up eleven
 * children by ID, stops at the first one that is absent and reports it by resource name, and
 * otherwise passes them all to the private constructor. Besides plain text and image views, the
 * binding holds the custom SkeletonLoadingView and WrapWidthTextView controls and two
 * ConstraintLayout Placeholder views. Every field is final and non-null once bind returns.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.ralvirex.premiumapp3.ui.controls.WrapWidthTextView;
import com.google.android.material.card.MaterialCardView;

public final class DriverOfferedDriverDetailsBinding implements ViewBinding {
  /**
   * The outer card, returned by getRoot as a MaterialCardView. It is a different view from the
   * driverImageContainer card, which is found among its children.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView driverBadgeId;

  @NonNull
  public final ConstraintLayout driverDetails;

  @NonNull
  public final ImageView driverImage;

  @NonNull
  public final MaterialCardView driverImageContainer;

  @NonNull
  public final SkeletonLoadingView driverImageLoading;

  @NonNull
  public final WrapWidthTextView driverName;

  @NonNull
  public final TextView driverRating;

  @NonNull
  public final TextView driverRatingStar;

  /**
   * Placeholder is a ConstraintLayout helper, but it is still required like any other field, so
   * removing it from the layout makes bind throw.
   */
  @NonNull
  public final Placeholder driverTop;

  @NonNull
  public final Placeholder imageSpacer;

  @NonNull
  public final TextView vehicleDetails;

  private DriverOfferedDriverDetailsBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView driverBadgeId, @NonNull ConstraintLayout driverDetails,
      @NonNull ImageView driverImage, @NonNull MaterialCardView driverImageContainer,
      @NonNull SkeletonLoadingView driverImageLoading, @NonNull WrapWidthTextView driverName,
      @NonNull TextView driverRating, @NonNull TextView driverRatingStar,
      @NonNull Placeholder driverTop, @NonNull Placeholder imageSpacer,
      @NonNull TextView vehicleDetails) {
    this.rootView = rootView;
    this.driverBadgeId = driverBadgeId;
    this.driverDetails = driverDetails;
    this.driverImage = driverImage;
    this.driverImageContainer = driverImageContainer;
    this.driverImageLoading = driverImageLoading;
    this.driverName = driverName;
    this.driverRating = driverRating;
    this.driverRatingStar = driverRatingStar;
    this.driverTop = driverTop;
    this.imageSpacer = imageSpacer;
    this.vehicleDetails = vehicleDetails;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverOfferedDriverDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriverOfferedDriverDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but never attaching during inflation lets the root get
    // LayoutParams from the parent, while inflate still returns the card itself for bind to cast.
    View root = inflater.inflate(R.layout.driver_offered_driver_details, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverOfferedDriverDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so after a break it holds exactly the ID that was not
    // found. The checks run in declaration order, so only the first missing view is named.
    missingId: {
      id = R.id.driverBadgeId;
      TextView driverBadgeId = ViewBindings.findChildViewById(rootView, id);
      if (driverBadgeId == null) {
        break missingId;
      }

      id = R.id.driverDetails;
      ConstraintLayout driverDetails = ViewBindings.findChildViewById(rootView, id);
      if (driverDetails == null) {
        break missingId;
      }

      id = R.id.driverImage;
      ImageView driverImage = ViewBindings.findChildViewById(rootView, id);
      if (driverImage == null) {
        break missingId;
      }

      id = R.id.driverImageContainer;
      MaterialCardView driverImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (driverImageContainer == null) {
        break missingId;
      }

      id = R.id.driverImageLoading;
      // Because findChildViewById is generic, a view under this ID that is not a
      // SkeletonLoadingView fails with ClassCastException at this assignment, not with the
      // missing-ID error.
      SkeletonLoadingView driverImageLoading = ViewBindings.findChildViewById(rootView, id);
      if (driverImageLoading == null) {
        break missingId;
      }

      id = R.id.driverName;
      WrapWidthTextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.driverRating;
      TextView driverRating = ViewBindings.findChildViewById(rootView, id);
      if (driverRating == null) {
        break missingId;
      }

      id = R.id.driverRatingStar;
      TextView driverRatingStar = ViewBindings.findChildViewById(rootView, id);
      if (driverRatingStar == null) {
        break missingId;
      }

      id = R.id.driverTop;
      Placeholder driverTop = ViewBindings.findChildViewById(rootView, id);
      if (driverTop == null) {
        break missingId;
      }

      id = R.id.imageSpacer;
      Placeholder imageSpacer = ViewBindings.findChildViewById(rootView, id);
      if (imageSpacer == null) {
        break missingId;
      }

      id = R.id.vehicleDetails;
      TextView vehicleDetails = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDetails == null) {
        break missingId;
      }

      // The root is cast only here, so a layout whose root is not a MaterialCardView passes all
      // eleven lookups and then throws ClassCastException.
      return new DriverOfferedDriverDetailsBinding((MaterialCardView) rootView, driverBadgeId,
          driverDetails, driverImage, driverImageContainer, driverImageLoading, driverName,
          driverRating, driverRatingStar, driverTop, imageSpacer, vehicleDetails);
    }
    // getResourceName expands the numeric ID into package:type/entry form; for R.id.driverTop, the
    // message ends in id/driverTop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
