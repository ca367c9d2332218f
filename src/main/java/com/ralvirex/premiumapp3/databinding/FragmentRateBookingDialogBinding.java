/*
 * Binds the fragment_rate_booking_dialog layout, a FrameLayout root, to seventeen typed child
 * references. These are the holder and content containers, a close icon, a confirm card, a driver
 * image with its card container and a SkeletonLoadingView, a gift image, reward text and reward
 * container, a bookingRating layout, five LottieAnimationView fields star1 to star5, and a title.
 * An inflate overload inflates the layout and calls bind, and bind can also wrap a tree inflated
 * elsewhere. bind resolves every child before constructing, so an instance exists only when all
 * seventeen were found with the expected types.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

public final class FragmentRateBookingDialogBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot; it is the view passed to bind, cast to
   * FrameLayout, not a child that was looked up.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bookingRating;

  @NonNull
  public final IconicsImageView close;

  @NonNull
  public final MaterialCardView confirmButton;

  @NonNull
  public final LinearLayout content;

  /**
   * driverImage, its MaterialCardView container and driverImageLoading are three separate
   * references, and bind requires all three, so none can be dropped from the layout without
   * changing this class.
   */
  @NonNull
  public final ImageView driverImage;

  @NonNull
  public final MaterialCardView driverImageContainer;

  @NonNull
  public final SkeletonLoadingView driverImageLoading;

  @NonNull
  public final CardView mainHolder;

  @NonNull
  public final ImageView rateBookingDialogGift;

  @NonNull
  public final TextView rateBookingDialogRewardTxt;

  @NonNull
  public final LinearLayout rateBookingDialogRewardsContainer;

  /**
   * The five star views are separate fields rather than an array, so code that treats them as a
   * sequence must list star1 through star5 explicitly.
   */
  @NonNull
  public final LottieAnimationView star1;

  @NonNull
  public final LottieAnimationView star2;

  @NonNull
  public final LottieAnimationView star3;

  @NonNull
  public final LottieAnimationView star4;

  @NonNull
  public final LottieAnimationView star5;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private; bind supplies the eighteen arguments, root first and then the children in field
   * order, each already found.
   */
  private FragmentRateBookingDialogBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bookingRating, @NonNull IconicsImageView close,
      @NonNull MaterialCardView confirmButton, @NonNull LinearLayout content,
      @NonNull ImageView driverImage, @NonNull MaterialCardView driverImageContainer,
      @NonNull SkeletonLoadingView driverImageLoading, @NonNull CardView mainHolder,
      @NonNull ImageView rateBookingDialogGift, @NonNull TextView rateBookingDialogRewardTxt,
      @NonNull LinearLayout rateBookingDialogRewardsContainer, @NonNull LottieAnimationView star1,
      @NonNull LottieAnimationView star2, @NonNull LottieAnimationView star3,
      @NonNull LottieAnimationView star4, @NonNull LottieAnimationView star5,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.bookingRating = bookingRating;
    this.close = close;
    this.confirmButton = confirmButton;
    this.content = content;
    this.driverImage = driverImage;
    this.driverImageContainer = driverImageContainer;
    this.driverImageLoading = driverImageLoading;
    this.mainHolder = mainHolder;
    this.rateBookingDialogGift = rateBookingDialogGift;
    this.rateBookingDialogRewardTxt = rateBookingDialogRewardTxt;
    this.rateBookingDialogRewardsContainer = rateBookingDialogRewardsContainer;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRateBookingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach: the root comes back detached and without
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRateBookingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means parent only shapes the root's layout parameters. Attaching, when
    // asked for, is done afterwards by addView, which throws if attachToParent is true and parent
    // is null.
    View root = inflater.inflate(R.layout.fragment_rate_booking_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRateBookingDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this labeled block and bypasses the constructor; because id is
    // reassigned before each lookup, it names exactly the view that came back null.
    missingId: {
      id = R.id.bookingRating;
      LinearLayout bookingRating = ViewBindings.findChildViewById(rootView, id);
      if (bookingRating == null) {
        break missingId;
      }

      id = R.id.close;
      IconicsImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      MaterialCardView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.driverImage;
      ImageView driverImage = ViewBindings.findChildViewById(rootView, id);
      if (driverImage == null) {
        break missingId;
      }

      id = R.id.driverImageContainer;
      MaterialCardView driverImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (driverImageContainer == null) {
        break missingId;
      }

      id = R.id.driverImageLoading;
      SkeletonLoadingView driverImageLoading = ViewBindings.findChildViewById(rootView, id);
      if (driverImageLoading == null) {
        break missingId;
      }

      id = R.id.mainHolder;
      CardView mainHolder = ViewBindings.findChildViewById(rootView, id);
      if (mainHolder == null) {
        break missingId;
      }

      id = R.id.rateBookingDialogGift;
      ImageView rateBookingDialogGift = ViewBindings.findChildViewById(rootView, id);
      if (rateBookingDialogGift == null) {
        break missingId;
      }

      id = R.id.rateBookingDialogRewardTxt;
      TextView rateBookingDialogRewardTxt = ViewBindings.findChildViewById(rootView, id);
      if (rateBookingDialogRewardTxt == null) {
        break missingId;
      }

      id = R.id.rateBookingDialogRewardsContainer;
      LinearLayout rateBookingDialogRewardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rateBookingDialogRewardsContainer == null) {
        break missingId;
      }

      // Stars are checked from one to five in order, so if star2 and star4 are both missing, the
      // exception names star2.
      id = R.id.star1;
      LottieAnimationView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      LottieAnimationView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      LottieAnimationView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      LottieAnimationView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star5;
      LottieAnimationView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root cast is the final check: a root that is not a FrameLayout throws
      // ClassCastException even though every child lookup succeeded.
      return new FragmentRateBookingDialogBinding((FrameLayout) rootView, bookingRating, close,
          confirmButton, content, driverImage, driverImageContainer, driverImageLoading, mainHolder,
          rateBookingDialogGift, rateBookingDialogRewardTxt, rateBookingDialogRewardsContainer,
          star1, star2, star3, star4, star5, titleTextView);
    }
    // getResourceName yields package:type/entry, for example "com.ralvirex.premiumapp3:id/star3",
    // which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view is reported as a NullPointerException, and getResourceName can itself
    // throw Resources.NotFoundException if id has no entry in the root's resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
