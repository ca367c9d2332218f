package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;

/**
 * Views of R.layout.booking_detail, found by id when the layout is bound.
 */
public final class BookingDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookingDetailLabel;

  @NonNull
  public final SkeletonLoadingView bookingDetailLoader;

  @NonNull
  public final ImageView googlePayIcon;

  @NonNull
  public final IconicsImageView icon;

  @NonNull
  public final TextView text;

  private BookingDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView bookingDetailLabel,
      @NonNull SkeletonLoadingView bookingDetailLoader, @NonNull ImageView googlePayIcon,
      @NonNull IconicsImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.bookingDetailLabel = bookingDetailLabel;
    this.bookingDetailLoader = bookingDetailLoader;
    this.googlePayIcon = googlePayIcon;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.booking_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingDetailBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.bookingDetailLabel;
      TextView bookingDetailLabel = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailLabel == null) {
        break missingId;
      }

      id = R.id.bookingDetailLoader;
      SkeletonLoadingView bookingDetailLoader = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailLoader == null) {
        break missingId;
      }

      id = R.id.googlePayIcon;
      ImageView googlePayIcon = ViewBindings.findChildViewById(rootView, id);
      if (googlePayIcon == null) {
        break missingId;
      }

      id = R.id.icon;
      IconicsImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new BookingDetailBinding((LinearLayout) rootView, bookingDetailLabel,
          bookingDetailLoader, googlePayIcon, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
