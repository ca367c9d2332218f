package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.cities_list_screen, found by id when the layout is bound.
 */
public final class CitiesListScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView citiesRecyclerView;

  @NonNull
  public final TextView igoTitle;

  private CitiesListScreenBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView citiesRecyclerView, @NonNull TextView igoTitle) {
    this.rootView = rootView;
    this.citiesRecyclerView = citiesRecyclerView;
    this.igoTitle = igoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CitiesListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CitiesListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cities_list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CitiesListScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.citiesRecyclerView;
      RecyclerView citiesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (citiesRecyclerView == null) {
        break missingId;
      }

      id = R.id.igoTitle;
      TextView igoTitle = ViewBindings.findChildViewById(rootView, id);
      if (igoTitle == null) {
        break missingId;
      }

      return new CitiesListScreenBinding((LinearLayout) rootView, citiesRecyclerView, igoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
