package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.meeting_point_screen, found by id when the layout is bound.
 */
public final class MeetingPointScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView bottomSheetBackground;

  @NonNull
  public final MaterialCardView confirm;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final LottieAnimationView currentLocationGraphic;

  @NonNull
  public final RecyclerView listMeetingPoints;

  @NonNull
  public final FrameLayout locationMap;

  @NonNull
  public final LinearLayout meetingFooter;

  @NonNull
  public final FrameLayout pickupLocation;

  @NonNull
  public final TextView txtMeetingInstructions;

  @NonNull
  public final TextView txtPopularName;

  private MeetingPointScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView bottomSheetBackground, @NonNull MaterialCardView confirm,
      @NonNull TextView confirmText, @NonNull LottieAnimationView currentLocationGraphic,
      @NonNull RecyclerView listMeetingPoints, @NonNull FrameLayout locationMap,
      @NonNull LinearLayout meetingFooter, @NonNull FrameLayout pickupLocation,
      @NonNull TextView txtMeetingInstructions, @NonNull TextView txtPopularName) {
    this.rootView = rootView;
    this.bottomSheetBackground = bottomSheetBackground;
    this.confirm = confirm;
    this.confirmText = confirmText;
    this.currentLocationGraphic = currentLocationGraphic;
    this.listMeetingPoints = listMeetingPoints;
    this.locationMap = locationMap;
    this.meetingFooter = meetingFooter;
    this.pickupLocation = pickupLocation;
    this.txtMeetingInstructions = txtMeetingInstructions;
    this.txtPopularName = txtPopularName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingPointScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingPointScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.meeting_point_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingPointScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.bottomSheetBackground;
      MaterialCardView bottomSheetBackground = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetBackground == null) {
        break missingId;
      }

      id = R.id.confirm;
      MaterialCardView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.confirmText;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.currentLocationGraphic;
      LottieAnimationView currentLocationGraphic = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationGraphic == null) {
        break missingId;
      }

      id = R.id.listMeetingPoints;
      RecyclerView listMeetingPoints = ViewBindings.findChildViewById(rootView, id);
      if (listMeetingPoints == null) {
        break missingId;
      }

      id = R.id.locationMap;
      FrameLayout locationMap = ViewBindings.findChildViewById(rootView, id);
      if (locationMap == null) {
        break missingId;
      }

      id = R.id.meetingFooter;
      LinearLayout meetingFooter = ViewBindings.findChildViewById(rootView, id);
      if (meetingFooter == null) {
        break missingId;
      }

      id = R.id.pickupLocation;
      FrameLayout pickupLocation = ViewBindings.findChildViewById(rootView, id);
      if (pickupLocation == null) {
        break missingId;
      }

      id = R.id.txtMeetingInstructions;
      TextView txtMeetingInstructions = ViewBindings.findChildViewById(rootView, id);
      if (txtMeetingInstructions == null) {
        break missingId;
      }

      id = R.id.txtPopularName;
      TextView txtPopularName = ViewBindings.findChildViewById(rootView, id);
      if (txtPopularName == null) {
        break missingId;
      }

      return new MeetingPointScreenBinding((RelativeLayout) rootView, bottomSheetBackground,
          confirm, confirmText, currentLocationGraphic, listMeetingPoints, locationMap,
          meetingFooter, pickupLocation, txtMeetingInstructions, txtPopularName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
