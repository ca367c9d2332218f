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
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;

/**
 * Views of R.layout.country_picker_screen, found by id when the layout is bound.
 */
public final class CountryPickerScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout countryPickerBackground;

  @NonNull
  public final RecyclerView countryPickerCountries;

  @NonNull
  public final CardViewEditText countryPickerFilter;

  @NonNull
  public final TextView countryPickerTitle;

  private CountryPickerScreenBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout countryPickerBackground, @NonNull RecyclerView countryPickerCountries,
      @NonNull CardViewEditText countryPickerFilter, @NonNull TextView countryPickerTitle) {
    this.rootView = rootView;
    this.countryPickerBackground = countryPickerBackground;
    this.countryPickerCountries = countryPickerCountries;
    this.countryPickerFilter = countryPickerFilter;
    this.countryPickerTitle = countryPickerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryPickerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryPickerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.country_picker_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryPickerScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      LinearLayout countryPickerBackground = (LinearLayout) rootView;

      id = R.id.countryPickerCountries;
      RecyclerView countryPickerCountries = ViewBindings.findChildViewById(rootView, id);
      if (countryPickerCountries == null) {
        break missingId;
      }

      id = R.id.countryPickerFilter;
      CardViewEditText countryPickerFilter = ViewBindings.findChildViewById(rootView, id);
      if (countryPickerFilter == null) {
        break missingId;
      }

      id = R.id.countryPickerTitle;
      TextView countryPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (countryPickerTitle == null) {
        break missingId;
      }

      return new CountryPickerScreenBinding((LinearLayout) rootView, countryPickerBackground,
          countryPickerCountries, countryPickerFilter, countryPickerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
