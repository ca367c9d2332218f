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
 * Views of R.layout.travel_account_spinner_drop_down, found by id when the layout is bound.
 */
public final class TravelAccountSpinnerDropDownBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView travelAccountSpinnerNameDropDown;

  private TravelAccountSpinnerDropDownBinding(@NonNull FrameLayout rootView,
      @NonNull TextView travelAccountSpinnerNameDropDown) {
    this.rootView = rootView;
    this.travelAccountSpinnerNameDropDown = travelAccountSpinnerNameDropDown;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelAccountSpinnerDropDownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TravelAccountSpinnerDropDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.travel_account_spinner_drop_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelAccountSpinnerDropDownBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.travelAccountSpinnerNameDropDown;
      TextView travelAccountSpinnerNameDropDown = ViewBindings.findChildViewById(rootView, id);
      if (travelAccountSpinnerNameDropDown == null) {
        break missingId;
      }

      return new TravelAccountSpinnerDropDownBinding((FrameLayout) rootView,
          travelAccountSpinnerNameDropDown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
