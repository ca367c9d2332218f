package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.DottedLine;

/**
 * Views of R.layout.booking_list_address_box, found by id when the layout is bound.
 */
public final class BookingListAddressBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final View div;

  @NonNull
  public final View dot;

  @NonNull
  public final FrameLayout dotBox;

  @NonNull
  public final View dotHollow;

  @NonNull
  public final DottedLine dottedLine;

  @NonNull
  public final TextView title;

  private BookingListAddressBoxBinding(@NonNull RelativeLayout rootView, @NonNull TextView address,
      @NonNull View div, @NonNull View dot, @NonNull FrameLayout dotBox, @NonNull View dotHollow,
      @NonNull DottedLine dottedLine, @NonNull TextView title) {
    this.rootView = rootView;
    this.address = address;
    this.div = div;
    this.dot = dot;
    this.dotBox = dotBox;
    this.dotHollow = dotHollow;
    this.dottedLine = dottedLine;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingListAddressBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingListAddressBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.booking_list_address_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingListAddressBoxBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.dot;
      View dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.dotBox;
      FrameLayout dotBox = ViewBindings.findChildViewById(rootView, id);
      if (dotBox == null) {
        break missingId;
      }

      id = R.id.dotHollow;
      View dotHollow = ViewBindings.findChildViewById(rootView, id);
      if (dotHollow == null) {
        break missingId;
      }

      id = R.id.dottedLine;
      DottedLine dottedLine = ViewBindings.findChildViewById(rootView, id);
      if (dottedLine == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BookingListAddressBoxBinding((RelativeLayout) rootView, address, div, dot, dotBox,
          dotHollow, dottedLine, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
