/*
 * Binds the awaiting_driver_screen layout, a RelativeLayout root holding an arch, a bottom sheet,
 * a footer card, a request card, an animation, a text switcher, a vehicle image with its loader
 * and name, and four included sections. inflate creates the tree and hands its root to bind. bind
 * finds each child by ID in field order. For each included section it passes the found view to
 * that section's own bind, such as AwaitingDriverProgressBinding.bind above, nesting one binding
 * inside another. Any missing ID ends the lookup at once and throws with that ID's resource name,
 * so a partial binding is never returned.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.ArchView;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.google.android.material.card.MaterialCardView;

public final class AwaitingDriverScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ArchView awaitingDriverArch;

  @NonNull
  public final FrameLayout awaitingDriverBottomSheet;

  /**
   * Two separate bindings of the same FloatingCancelButtonBinding type, one per included copy;
   * they differ only in which child view they wrap.
   */
  @NonNull
  public final FloatingCancelButtonBinding awaitingDriverCancelBottom;

  @NonNull
  public final FloatingCancelButtonBinding awaitingDriverCancelTop;

  /**
   * Nested binding for the driver details section, bound from the child view found under
   * awaiting_driver_details.
   */
  @NonNull
  public final DriverOfferedDriverDetailsBinding awaitingDriverDetails;

  @NonNull
  public final MaterialCardView awaitingDriverFooter;

  /**
   * Held as a bare View, since the lookup needs no specific widget type.
   */
  @NonNull
  public final View awaitingDriverPill;

  /**
   * Nested progress binding; its two progress bars and its view are reached through this field.
   */
  @NonNull
  public final AwaitingDriverProgressBinding awaitingDriverProgress;

  @NonNull
  public final CardView awaitingDriverRequestCard;

  @NonNull
  public final LottieAnimationView awaitingDriverSuccessCarAnimation;

  @NonNull
  public final TextSwitcher awaitingDriverTextSwitcher;

  @NonNull
  public final ImageView awaitingDriverVehicleImage;

  @NonNull
  public final SkeletonLoadingView awaitingDriverVehicleImageLoader;

  @NonNull
  public final TextView awaitingDriverVehicleName;

  /**
   * Takes the nested bindings and not their views, so every included section is already resolved
   * when the object exists.
   */
  private AwaitingDriverScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull ArchView awaitingDriverArch, @NonNull FrameLayout awaitingDriverBottomSheet,
      @NonNull FloatingCancelButtonBinding awaitingDriverCancelBottom,
      @NonNull FloatingCancelButtonBinding awaitingDriverCancelTop,
      @NonNull DriverOfferedDriverDetailsBinding awaitingDriverDetails,
      @NonNull MaterialCardView awaitingDriverFooter, @NonNull View awaitingDriverPill,
      @NonNull AwaitingDriverProgressBinding awaitingDriverProgress,
      @NonNull CardView awaitingDriverRequestCard,
      @NonNull LottieAnimationView awaitingDriverSuccessCarAnimation,
      @NonNull TextSwitcher awaitingDriverTextSwitcher, @NonNull ImageView awaitingDriverVehicleImage,
      @NonNull SkeletonLoadingView awaitingDriverVehicleImageLoader,
      @NonNull TextView awaitingDriverVehicleName) {
    this.rootView = rootView;
    this.awaitingDriverArch = awaitingDriverArch;
    this.awaitingDriverBottomSheet = awaitingDriverBottomSheet;
    this.awaitingDriverCancelBottom = awaitingDriverCancelBottom;
    this.awaitingDriverCancelTop = awaitingDriverCancelTop;
    this.awaitingDriverDetails = awaitingDriverDetails;
    this.awaitingDriverFooter = awaitingDriverFooter;
    this.awaitingDriverPill = awaitingDriverPill;
    this.awaitingDriverProgress = awaitingDriverProgress;
    this.awaitingDriverRequestCard = awaitingDriverRequestCard;
    this.awaitingDriverSuccessCarAnimation = awaitingDriverSuccessCarAnimation;
    this.awaitingDriverTextSwitcher = awaitingDriverTextSwitcher;
    this.awaitingDriverVehicleImage = awaitingDriverVehicleImage;
    this.awaitingDriverVehicleImageLoader = awaitingDriverVehicleImageLoader;
    this.awaitingDriverVehicleName = awaitingDriverVehicleName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AwaitingDriverScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AwaitingDriverScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the XML root get layout params for it, while false keeps root as the
    // inflated layout; addView then attaches it and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.awaiting_driver_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwaitingDriverScreenBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to the error below.
    int id;
    // id is reassigned before every lookup so it always names the child being sought; the error
    // path reads it after the break.
    missingId: {
      id = R.id.awaiting_driver_arch;
      ArchView awaitingDriverArch = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverArch == null) {
        break missingId;
      }

      id = R.id.awaitingDriverBottomSheet;
      FrameLayout awaitingDriverBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverBottomSheet == null) {
        break missingId;
      }

      // Both cancel buttons use the same nested binding type; each is looked up and bound
      // separately so the two copies stay distinct.
      id = R.id.awaiting_driver_cancel_bottom;
      View awaitingDriverCancelBottom = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverCancelBottom == null) {
        break missingId;
      }
      // Bound right after the null check, so if a later view is missing, this nested binding is
      // dropped along with everything else found so far.
      FloatingCancelButtonBinding binding_awaitingDriverCancelBottom = FloatingCancelButtonBinding.bind(awaitingDriverCancelBottom);

      id = R.id.awaiting_driver_cancel_top;
      View awaitingDriverCancelTop = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverCancelTop == null) {
        break missingId;
      }
      FloatingCancelButtonBinding binding_awaitingDriverCancelTop = FloatingCancelButtonBinding.bind(awaitingDriverCancelTop);

      id = R.id.awaiting_driver_details;
      View awaitingDriverDetails = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverDetails == null) {
        break missingId;
      }
      DriverOfferedDriverDetailsBinding binding_awaitingDriverDetails = DriverOfferedDriverDetailsBinding.bind(awaitingDriverDetails);

      id = R.id.awaiting_driver_footer;
      MaterialCardView awaitingDriverFooter = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverFooter == null) {
        break missingId;
      }

      id = R.id.awaiting_driver_pill;
      View awaitingDriverPill = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverPill == null) {
        break missingId;
      }

      id = R.id.awaiting_driver_progress;
      View awaitingDriverProgress = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverProgress == null) {
        break missingId;
      }
      // The progress section's bind looks up its own three children inside this view; if one of
      // those is absent, it throws with that inner ID before awaiting_driver_request_card is even
      // tried.
      AwaitingDriverProgressBinding binding_awaitingDriverProgress = AwaitingDriverProgressBinding.bind(awaitingDriverProgress);

      id = R.id.awaiting_driver_request_card;
      CardView awaitingDriverRequestCard = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverRequestCard == null) {
        break missingId;
      }

      id = R.id.awaiting_driver_success_car_animation;
      LottieAnimationView awaitingDriverSuccessCarAnimation = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverSuccessCarAnimation == null) {
        break missingId;
      }

      id = R.id.awaiting_driver_text_switcher;
      TextSwitcher awaitingDriverTextSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverTextSwitcher == null) {
        break missingId;
      }

      id = R.id.awaiting_driver_vehicle_image;
      ImageView awaitingDriverVehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverVehicleImage == null) {
        break missingId;
      }

      id = R.id.awaiting_driver_vehicle_image_loader;
      SkeletonLoadingView awaitingDriverVehicleImageLoader = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverVehicleImageLoader == null) {
        break missingId;
      }

      id = R.id.awaiting_driver_vehicle_name;
      TextView awaitingDriverVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverVehicleName == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout top-level element. Arguments follow the
      // constructor's parameter order, so both sides must be reordered together.
      return new AwaitingDriverScreenBinding((RelativeLayout) rootView, awaitingDriverArch,
          awaitingDriverBottomSheet, binding_awaitingDriverCancelBottom,
          binding_awaitingDriverCancelTop, binding_awaitingDriverDetails, awaitingDriverFooter,
          awaitingDriverPill, binding_awaitingDriverProgress, awaitingDriverRequestCard,
          awaitingDriverSuccessCarAnimation, awaitingDriverTextSwitcher, awaitingDriverVehicleImage,
          awaitingDriverVehicleImageLoader, awaitingDriverVehicleName);
    }
    // For example, if awaiting_driver_vehicle_name is the only absent child, every earlier lookup
    // succeeds, id holds its ID, and the thrown NullPointerException ends with its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
