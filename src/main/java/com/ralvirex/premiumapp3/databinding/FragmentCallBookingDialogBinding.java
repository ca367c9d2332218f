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
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.fragment_call_booking_dialog, found by id when the layout is bound.
 */
public final class FragmentCallBookingDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView callDriverLayout;

  @NonNull
  public final LinearLayout callIgoLayout;

  @NonNull
  public final TextView callIgoTxt;

  @NonNull
  public final LinearLayout callMultiLayout;

  @NonNull
  public final TextView callMultiTxt;

  @NonNull
  public final TextView callOfficeLayout;

  @NonNull
  public final MaterialCardView mainHolder;

  private FragmentCallBookingDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView callDriverLayout, @NonNull LinearLayout callIgoLayout,
      @NonNull TextView callIgoTxt, @NonNull LinearLayout callMultiLayout,
      @NonNull TextView callMultiTxt, @NonNull TextView callOfficeLayout,
      @NonNull MaterialCardView mainHolder) {
    this.rootView = rootView;
    this.callDriverLayout = callDriverLayout;
    this.callIgoLayout = callIgoLayout;
    this.callIgoTxt = callIgoTxt;
    this.callMultiLayout = callMultiLayout;
    this.callMultiTxt = callMultiTxt;
    this.callOfficeLayout = callOfficeLayout;
    this.mainHolder = mainHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallBookingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallBookingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_call_booking_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallBookingDialogBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.callDriverLayout;
      TextView callDriverLayout = ViewBindings.findChildViewById(rootView, id);
      if (callDriverLayout == null) {
        break missingId;
      }

      id = R.id.callIgoLayout;
      LinearLayout callIgoLayout = ViewBindings.findChildViewById(rootView, id);
      if (callIgoLayout == null) {
        break missingId;
      }

      id = R.id.callIgoTxt;
      TextView callIgoTxt = ViewBindings.findChildViewById(rootView, id);
      if (callIgoTxt == null) {
        break missingId;
      }

      id = R.id.callMultiLayout;
      LinearLayout callMultiLayout = ViewBindings.findChildViewById(rootView, id);
      if (callMultiLayout == null) {
        break missingId;
      }

      id = R.id.callMultiTxt;
      TextView callMultiTxt = ViewBindings.findChildViewById(rootView, id);
      if (callMultiTxt == null) {
        break missingId;
      }

      id = R.id.callOfficeLayout;
      TextView callOfficeLayout = ViewBindings.findChildViewById(rootView, id);
      if (callOfficeLayout == null) {
        break missingId;
      }

      id = R.id.mainHolder;
      MaterialCardView mainHolder = ViewBindings.findChildViewById(rootView, id);
      if (mainHolder == null) {
        break missingId;
      }

      return new FragmentCallBookingDialogBinding((FrameLayout) rootView, callDriverLayout,
          callIgoLayout, callIgoTxt, callMultiLayout, callMultiTxt, callOfficeLayout, mainHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
