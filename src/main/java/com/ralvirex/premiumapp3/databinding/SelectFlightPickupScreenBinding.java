package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CardAutoCompleteTextView;

/**
 * Views of R.layout.select_flight_pickup_screen, found by id when the layout is bound.
 */
public final class SelectFlightPickupScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView addFlightCard;

  @NonNull
  public final TextView confirmFlightTxt;

  @NonNull
  public final LinearLayout date;

  @NonNull
  public final TextView dateValue;

  @NonNull
  public final LinearLayout flight;

  @NonNull
  public final IconicsImageView flightArrow;

  @NonNull
  public final FrameLayout orTime;

  @NonNull
  public final TextView orTimePickup;

  @NonNull
  public final MaterialCardView selectFlightConfirm;

  @NonNull
  public final CardAutoCompleteTextView txtFlightNumber;

  @NonNull
  public final FlightPickupAutocompleteResultBinding txtFlightResult;

  @NonNull
  public final TextView txtSelectFlightTitleText;

  private SelectFlightPickupScreenBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView addFlightCard, @NonNull TextView confirmFlightTxt,
      @NonNull LinearLayout date, @NonNull TextView dateValue, @NonNull LinearLayout flight,
      @NonNull IconicsImageView flightArrow, @NonNull FrameLayout orTime,
      @NonNull TextView orTimePickup, @NonNull MaterialCardView selectFlightConfirm,
      @NonNull CardAutoCompleteTextView txtFlightNumber,
      @NonNull FlightPickupAutocompleteResultBinding txtFlightResult,
      @NonNull TextView txtSelectFlightTitleText) {
    this.rootView = rootView;
    this.addFlightCard = addFlightCard;
    this.confirmFlightTxt = confirmFlightTxt;
    this.date = date;
    this.dateValue = dateValue;
    this.flight = flight;
    this.flightArrow = flightArrow;
    this.orTime = orTime;
    this.orTimePickup = orTimePickup;
    this.selectFlightConfirm = selectFlightConfirm;
    this.txtFlightNumber = txtFlightNumber;
    this.txtFlightResult = txtFlightResult;
    this.txtSelectFlightTitleText = txtSelectFlightTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectFlightPickupScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectFlightPickupScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.select_flight_pickup_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectFlightPickupScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.addFlightCard;
      MaterialCardView addFlightCard = ViewBindings.findChildViewById(rootView, id);
      if (addFlightCard == null) {
        break missingId;
      }

      id = R.id.confirmFlightTxt;
      TextView confirmFlightTxt = ViewBindings.findChildViewById(rootView, id);
      if (confirmFlightTxt == null) {
        break missingId;
      }

      id = R.id.date;
      LinearLayout date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.dateValue;
      TextView dateValue = ViewBindings.findChildViewById(rootView, id);
      if (dateValue == null) {
        break missingId;
      }

      id = R.id.flight;
      LinearLayout flight = ViewBindings.findChildViewById(rootView, id);
      if (flight == null) {
        break missingId;
      }

      id = R.id.flightArrow;
      IconicsImageView flightArrow = ViewBindings.findChildViewById(rootView, id);
      if (flightArrow == null) {
        break missingId;
      }

      id = R.id.orTime;
      FrameLayout orTime = ViewBindings.findChildViewById(rootView, id);
      if (orTime == null) {
        break missingId;
      }

      id = R.id.orTimePickup;
      TextView orTimePickup = ViewBindings.findChildViewById(rootView, id);
      if (orTimePickup == null) {
        break missingId;
      }

      id = R.id.selectFlightConfirm;
      MaterialCardView selectFlightConfirm = ViewBindings.findChildViewById(rootView, id);
      if (selectFlightConfirm == null) {
        break missingId;
      }

      id = R.id.txtFlightNumber;
      CardAutoCompleteTextView txtFlightNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtFlightNumber == null) {
        break missingId;
      }

      id = R.id.txtFlightResult;
      View txtFlightResult = ViewBindings.findChildViewById(rootView, id);
      if (txtFlightResult == null) {
        break missingId;
      }
      FlightPickupAutocompleteResultBinding binding_txtFlightResult = FlightPickupAutocompleteResultBinding.bind(txtFlightResult);

      id = R.id.txtSelectFlightTitleText;
      TextView txtSelectFlightTitleText = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectFlightTitleText == null) {
        break missingId;
      }

      return new SelectFlightPickupScreenBinding((LinearLayout) rootView, addFlightCard,
          confirmFlightTxt, date, dateValue, flight, flightArrow, orTime, orTimePickup,
          selectFlightConfirm, txtFlightNumber, binding_txtFlightResult, txtSelectFlightTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
