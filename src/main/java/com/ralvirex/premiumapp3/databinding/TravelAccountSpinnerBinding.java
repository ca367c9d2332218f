package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.travel_account_spinner, found by id when the layout is bound.
 */
public final class TravelAccountSpinnerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView travelAccountSpinnerName;

  private TravelAccountSpinnerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView travelAccountSpinnerName) {
    this.rootView = rootView;
    this.travelAccountSpinnerName = travelAccountSpinnerName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelAccountSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TravelAccountSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.travel_account_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelAccountSpinnerBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.travelAccountSpinnerName;
      TextView travelAccountSpinnerName = ViewBindings.findChildViewById(rootView, id);
      if (travelAccountSpinnerName == null) {
        break missingId;
      }

      return new TravelAccountSpinnerBinding((FrameLayout) rootView, travelAccountSpinnerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
