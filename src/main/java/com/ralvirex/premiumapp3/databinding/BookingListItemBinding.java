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

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.booking_list_item, found by id when the layout is bound.
 */
public final class BookingListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activeBadge;

  @NonNull
  public final MaterialCardView bookingContentLayout;

  @NonNull
  public final TextView cancelledBadge;

  @NonNull
  public final BookingListAddressBoxBinding destinationBox;

  @NonNull
  public final BookingListAddressBoxBinding pickupBox;

  @NonNull
  public final TextView pickupDate;

  private BookingListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView activeBadge,
      @NonNull MaterialCardView bookingContentLayout, @NonNull TextView cancelledBadge,
      @NonNull BookingListAddressBoxBinding destinationBox,
      @NonNull BookingListAddressBoxBinding pickupBox, @NonNull TextView pickupDate) {
    this.rootView = rootView;
    this.activeBadge = activeBadge;
    this.bookingContentLayout = bookingContentLayout;
    this.cancelledBadge = cancelledBadge;
    this.destinationBox = destinationBox;
    this.pickupBox = pickupBox;
    this.pickupDate = pickupDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.booking_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingListItemBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.activeBadge;
      TextView activeBadge = ViewBindings.findChildViewById(rootView, id);
      if (activeBadge == null) {
        break missingId;
      }

      id = R.id.bookingContentLayout;
      MaterialCardView bookingContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookingContentLayout == null) {
        break missingId;
      }

      id = R.id.cancelledBadge;
      TextView cancelledBadge = ViewBindings.findChildViewById(rootView, id);
      if (cancelledBadge == null) {
        break missingId;
      }

      id = R.id.destinationBox;
      View destinationBox = ViewBindings.findChildViewById(rootView, id);
      if (destinationBox == null) {
        break missingId;
      }
      BookingListAddressBoxBinding binding_destinationBox = BookingListAddressBoxBinding.bind(destinationBox);

      id = R.id.pickupBox;
      View pickupBox = ViewBindings.findChildViewById(rootView, id);
      if (pickupBox == null) {
        break missingId;
      }
      BookingListAddressBoxBinding binding_pickupBox = BookingListAddressBoxBinding.bind(pickupBox);

      id = R.id.pickupDate;
      TextView pickupDate = ViewBindings.findChildViewById(rootView, id);
      if (pickupDate == null) {
        break missingId;
      }

      return new BookingListItemBinding((LinearLayout) rootView, activeBadge, bookingContentLayout,
          cancelledBadge, binding_destinationBox, binding_pickupBox, pickupDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
