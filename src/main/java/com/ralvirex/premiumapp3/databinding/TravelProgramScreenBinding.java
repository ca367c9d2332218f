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

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.travel_program_screen, found by id when the layout is bound.
 */
public final class TravelProgramScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView travelProgramRecyclerView;

  @NonNull
  public final TextView txtTravelProgramTitleText;

  @NonNull
  public final View whiteCoverTravelProgram;

  private TravelProgramScreenBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView travelProgramRecyclerView, @NonNull TextView txtTravelProgramTitleText,
      @NonNull View whiteCoverTravelProgram) {
    this.rootView = rootView;
    this.travelProgramRecyclerView = travelProgramRecyclerView;
    this.txtTravelProgramTitleText = txtTravelProgramTitleText;
    this.whiteCoverTravelProgram = whiteCoverTravelProgram;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelProgramScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TravelProgramScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.travel_program_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelProgramScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.travelProgramRecyclerView;
      RecyclerView travelProgramRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (travelProgramRecyclerView == null) {
        break missingId;
      }

      id = R.id.txtTravelProgramTitleText;
      TextView txtTravelProgramTitleText = ViewBindings.findChildViewById(rootView, id);
      if (txtTravelProgramTitleText == null) {
        break missingId;
      }

      id = R.id.whiteCoverTravelProgram;
      View whiteCoverTravelProgram = ViewBindings.findChildViewById(rootView, id);
      if (whiteCoverTravelProgram == null) {
        break missingId;
      }

      return new TravelProgramScreenBinding((FrameLayout) rootView, travelProgramRecyclerView,
          txtTravelProgramTitleText, whiteCoverTravelProgram);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
