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

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.flight_pickup_airline_auto_complete_result, found by id when the layout is bound.
 */
public final class FlightPickupAirlineAutoCompleteResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtAirlineName;

  private FlightPickupAirlineAutoCompleteResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtAirlineName) {
    this.rootView = rootView;
    this.txtAirlineName = txtAirlineName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlightPickupAirlineAutoCompleteResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlightPickupAirlineAutoCompleteResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.flight_pickup_airline_auto_complete_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlightPickupAirlineAutoCompleteResultBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.txtAirlineName;
      TextView txtAirlineName = ViewBindings.findChildViewById(rootView, id);
      if (txtAirlineName == null) {
        break missingId;
      }

      return new FlightPickupAirlineAutoCompleteResultBinding((LinearLayout) rootView,
          txtAirlineName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
