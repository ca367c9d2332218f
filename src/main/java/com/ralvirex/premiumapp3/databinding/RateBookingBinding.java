/*
 * Wraps the rate_booking layout as a set of typed, non-null view references. Inflate builds the
 * view tree and hands its root to bind. Bind finds twenty-six required child views by id and
 * passes them, with the root, to the private constructor. A missing child stops bind with a
 * NullPointerException naming the first absent id, so any returned instance has every field set.
 * The root must be a FrameLayout, because bind casts it, and the instance keeps no state beyond
 * these final references.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.chipcloud.ChipCloud;
import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Each public field is final and assigned once in the constructor, and the constructor is private,
 * so instances come only from inflate or bind.
 */
public final class RateBookingBinding implements ViewBinding {
  /**
   * The layout root, exposed through getRoot with its concrete FrameLayout type rather than as a
   * plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bookingRating;

  @NonNull
  public final ChipCloud chipCloud;

  @NonNull
  public final ScrollView chipCloudContainer;

  @NonNull
  public final MaterialCardView confirmBtn;

  @NonNull
  public final TextView confirmBtnText;

  @NonNull
  public final MaterialCardView messageCard;

  @NonNull
  public final EditText messageTxt;

  @NonNull
  public final RelativeLayout rateBookingScreen;

  @NonNull
  public final TextView ratingDescriptionTxt;

  @NonNull
  public final TextView ratingNameTxt;

  /**
   * First of five star groups built the same way, numbered 1 to 5: a FrameLayout, a
   * LottieAnimationView and a plain View with the Cover suffix. Bind requires all fifteen of these
   * views.
   */
  @NonNull
  public final FrameLayout star1;

  @NonNull
  public final LottieAnimationView star1Animation;

  @NonNull
  public final View star1Cover;

  @NonNull
  public final FrameLayout star2;

  @NonNull
  public final LottieAnimationView star2Animation;

  @NonNull
  public final View star2Cover;

  @NonNull
  public final FrameLayout star3;

  @NonNull
  public final LottieAnimationView star3Animation;

  @NonNull
  public final View star3Cover;

  @NonNull
  public final FrameLayout star4;

  @NonNull
  public final LottieAnimationView star4Animation;

  @NonNull
  public final View star4Cover;

  @NonNull
  public final FrameLayout star5;

  @NonNull
  public final LottieAnimationView star5Animation;

  @NonNull
  public final View star5Cover;

  @NonNull
  public final TextView txtRatingTitleText;

  /**
   * Every argument has already been checked for null by bind before this runs. The parameters
   * follow the same order as the fields and as the lookups in bind.
   */
  private RateBookingBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bookingRating,
      @NonNull ChipCloud chipCloud, @NonNull ScrollView chipCloudContainer,
      @NonNull MaterialCardView confirmBtn, @NonNull TextView confirmBtnText,
      @NonNull MaterialCardView messageCard, @NonNull EditText messageTxt,
      @NonNull RelativeLayout rateBookingScreen, @NonNull TextView ratingDescriptionTxt,
      @NonNull TextView ratingNameTxt, @NonNull FrameLayout star1,
      @NonNull LottieAnimationView star1Animation, @NonNull View star1Cover,
      @NonNull FrameLayout star2, @NonNull LottieAnimationView star2Animation,
      @NonNull View star2Cover, @NonNull FrameLayout star3,
      @NonNull LottieAnimationView star3Animation, @NonNull View star3Cover,
      @NonNull FrameLayout star4, @NonNull LottieAnimationView star4Animation,
      @NonNull View star4Cover, @NonNull FrameLayout star5,
      @NonNull LottieAnimationView star5Animation, @NonNull View star5Cover,
      @NonNull TextView txtRatingTitleText) {
    this.rootView = rootView;
    this.bookingRating = bookingRating;
    this.chipCloud = chipCloud;
    this.chipCloudContainer = chipCloudContainer;
    this.confirmBtn = confirmBtn;
    this.confirmBtnText = confirmBtnText;
    this.messageCard = messageCard;
    this.messageTxt = messageTxt;
    this.rateBookingScreen = rateBookingScreen;
    this.ratingDescriptionTxt = ratingDescriptionTxt;
    this.ratingNameTxt = ratingNameTxt;
    this.star1 = star1;
    this.star1Animation = star1Animation;
    this.star1Cover = star1Cover;
    this.star2 = star2;
    this.star2Animation = star2Animation;
    this.star2Cover = star2Cover;
    this.star3 = star3;
    this.star3Animation = star3Animation;
    this.star3Cover = star3Cover;
    this.star4 = star4;
    this.star4Animation = star4Animation;
    this.star4Cover = star4Cover;
    this.star5 = star5;
    this.star5Animation = star5Animation;
    this.star5Cover = star5Cover;
    this.txtRatingTitleText = txtRatingTitleText;
  }

  /**
   * Returns the same root object that bind received, so changes made through the fields show up in
   * this tree.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached
   * anywhere. The caller must add getRoot to a container.
   */
  @NonNull
  public static RateBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static RateBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, and parent, if given, only
    // supplies layout params for the root. Attaching by hand below keeps root as the layout's own
    // top view; with attachToRoot true the inflater would return the parent instead, and bind
    // would search the wrong tree.
    View root = inflater.inflate(R.layout.rate_booking, parent, false);
    if (attachToParent) {
      // The root is added with the layout params the inflater built from parent, so it sizes as
      // the layout file declares.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first null, so only the earliest missing view is
   * reported. For example, if chipCloud and star3 were both absent, the message names chipCloud
   * and star3 is never looked up.
   */
  @NonNull
  public static RateBookingBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block. That skips the return at its end and
    // falls through to the throw, with id still holding the id that failed.
    missingId: {
      // findChildViewById searches below rootView, so every id here must belong to a descendant of
      // the root, not to the root itself.
      id = R.id.bookingRating;
      LinearLayout bookingRating = ViewBindings.findChildViewById(rootView, id);
      if (bookingRating == null) {
        break missingId;
      }

      id = R.id.chipCloud;
      ChipCloud chipCloud = ViewBindings.findChildViewById(rootView, id);
      if (chipCloud == null) {
        break missingId;
      }

      id = R.id.chipCloudContainer;
      ScrollView chipCloudContainer = ViewBindings.findChildViewById(rootView, id);
      if (chipCloudContainer == null) {
        break missingId;
      }

      id = R.id.confirmBtn;
      MaterialCardView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.confirmBtnText;
      TextView confirmBtnText = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtnText == null) {
        break missingId;
      }

      id = R.id.messageCard;
      MaterialCardView messageCard = ViewBindings.findChildViewById(rootView, id);
      if (messageCard == null) {
        break missingId;
      }

      id = R.id.messageTxt;
      EditText messageTxt = ViewBindings.findChildViewById(rootView, id);
      if (messageTxt == null) {
        break missingId;
      }

      id = R.id.rateBookingScreen;
      RelativeLayout rateBookingScreen = ViewBindings.findChildViewById(rootView, id);
      if (rateBookingScreen == null) {
        break missingId;
      }

      id = R.id.ratingDescriptionTxt;
      TextView ratingDescriptionTxt = ViewBindings.findChildViewById(rootView, id);
      if (ratingDescriptionTxt == null) {
        break missingId;
      }

      id = R.id.ratingNameTxt;
      TextView ratingNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (ratingNameTxt == null) {
        break missingId;
      }

      id = R.id.star1;
      FrameLayout star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star1Animation;
      LottieAnimationView star1Animation = ViewBindings.findChildViewById(rootView, id);
      if (star1Animation == null) {
        break missingId;
      }

      id = R.id.star1Cover;
      View star1Cover = ViewBindings.findChildViewById(rootView, id);
      if (star1Cover == null) {
        break missingId;
      }

      id = R.id.star2;
      FrameLayout star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star2Animation;
      LottieAnimationView star2Animation = ViewBindings.findChildViewById(rootView, id);
      if (star2Animation == null) {
        break missingId;
      }

      id = R.id.star2Cover;
      View star2Cover = ViewBindings.findChildViewById(rootView, id);
      if (star2Cover == null) {
        break missingId;
      }

      id = R.id.star3;
      FrameLayout star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star3Animation;
      LottieAnimationView star3Animation = ViewBindings.findChildViewById(rootView, id);
      if (star3Animation == null) {
        break missingId;
      }

      id = R.id.star3Cover;
      View star3Cover = ViewBindings.findChildViewById(rootView, id);
      if (star3Cover == null) {
        break missingId;
      }

      id = R.id.star4;
      FrameLayout star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star4Animation;
      LottieAnimationView star4Animation = ViewBindings.findChildViewById(rootView, id);
      if (star4Animation == null) {
        break missingId;
      }

      id = R.id.star4Cover;
      View star4Cover = ViewBindings.findChildViewById(rootView, id);
      if (star4Cover == null) {
        break missingId;
      }

      id = R.id.star5;
      FrameLayout star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      id = R.id.star5Animation;
      LottieAnimationView star5Animation = ViewBindings.findChildViewById(rootView, id);
      if (star5Animation == null) {
        break missingId;
      }

      id = R.id.star5Cover;
      View star5Cover = ViewBindings.findChildViewById(rootView, id);
      if (star5Cover == null) {
        break missingId;
      }

      id = R.id.txtRatingTitleText;
      TextView txtRatingTitleText = ViewBindings.findChildViewById(rootView, id);
      if (txtRatingTitleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, even when every child
      // was found.
      return new RateBookingBinding((FrameLayout) rootView, bookingRating, chipCloud,
          chipCloudContainer, confirmBtn, confirmBtnText, messageCard, messageTxt,
          rateBookingScreen, ratingDescriptionTxt, ratingNameTxt, star1, star1Animation, star1Cover,
          star2, star2Animation, star2Cover, star3, star3Animation, star3Cover, star4,
          star4Animation, star4Cover, star5, star5Animation, star5Cover, txtRatingTitleText);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // names the view rather than printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
