package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.booking_marker_address, found by id when the layout is bound.
 */
public final class BookingMarkerAddressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final IconicsImageView arrow;

  @NonNull
  public final MaterialCardView cardBackground;

  @NonNull
  public final FrameLayout eta;

  @NonNull
  public final View etaBackground;

  @NonNull
  public final ProgressBar etaLoading;

  @NonNull
  public final TextView etaUnit;

  @NonNull
  public final TextView etaValue;

  @NonNull
  public final IconicsImageView flight;

  @NonNull
  public final LinearLayout marker;

  @NonNull
  public final IconicsImageView noEta;

  @NonNull
  public final IconicsImageView nonAsap;

  private BookingMarkerAddressBinding(@NonNull FrameLayout rootView, @NonNull TextView address,
      @NonNull IconicsImageView arrow, @NonNull MaterialCardView cardBackground,
      @NonNull FrameLayout eta, @NonNull View etaBackground, @NonNull ProgressBar etaLoading,
      @NonNull TextView etaUnit, @NonNull TextView etaValue, @NonNull IconicsImageView flight,
      @NonNull LinearLayout marker, @NonNull IconicsImageView noEta,
      @NonNull IconicsImageView nonAsap) {
    this.rootView = rootView;
    this.address = address;
    this.arrow = arrow;
    this.cardBackground = cardBackground;
    this.eta = eta;
    this.etaBackground = etaBackground;
    this.etaLoading = etaLoading;
    this.etaUnit = etaUnit;
    this.etaValue = etaValue;
    this.flight = flight;
    this.marker = marker;
    this.noEta = noEta;
    this.nonAsap = nonAsap;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingMarkerAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingMarkerAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.booking_marker_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingMarkerAddressBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.arrow;
      IconicsImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.cardBackground;
      MaterialCardView cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.eta;
      FrameLayout eta = ViewBindings.findChildViewById(rootView, id);
      if (eta == null) {
        break missingId;
      }

      id = R.id.etaBackground;
      View etaBackground = ViewBindings.findChildViewById(rootView, id);
      if (etaBackground == null) {
        break missingId;
      }

      id = R.id.etaLoading;
      ProgressBar etaLoading = ViewBindings.findChildViewById(rootView, id);
      if (etaLoading == null) {
        break missingId;
      }

      id = R.id.etaUnit;
      TextView etaUnit = ViewBindings.findChildViewById(rootView, id);
      if (etaUnit == null) {
        break missingId;
      }

      id = R.id.etaValue;
      TextView etaValue = ViewBindings.findChildViewById(rootView, id);
      if (etaValue == null) {
        break missingId;
      }

      id = R.id.flight;
      IconicsImageView flight = ViewBindings.findChildViewById(rootView, id);
      if (flight == null) {
        break missingId;
      }

      id = R.id.marker;
      LinearLayout marker = ViewBindings.findChildViewById(rootView, id);
      if (marker == null) {
        break missingId;
      }

      id = R.id.noEta;
      IconicsImageView noEta = ViewBindings.findChildViewById(rootView, id);
      if (noEta == null) {
        break missingId;
      }

      id = R.id.nonAsap;
      IconicsImageView nonAsap = ViewBindings.findChildViewById(rootView, id);
      if (nonAsap == null) {
        break missingId;
      }

      return new BookingMarkerAddressBinding((FrameLayout) rootView, address, arrow, cardBackground,
          eta, etaBackground, etaLoading, etaUnit, etaValue, flight, marker, noEta, nonAsap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
