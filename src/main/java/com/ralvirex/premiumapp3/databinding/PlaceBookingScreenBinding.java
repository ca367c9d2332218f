/*
 * Gives typed access to the views of the place_booking_screen layout, so callers don't look each
 * one up. An instance comes from inflate, which inflates the layout and passes the root to bind,
 * or from calling bind on a tree that is already inflated. bind resolves every required child by
 * id in a fixed order and either builds the binding or throws, naming the first view it could not
 * find. The only state is the final view references, each set once in the private constructor.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.ArchView;
import com.google.android.material.card.MaterialCardView;

public final class PlaceBookingScreenBinding implements ViewBinding {
  /**
   * The root stays private and is exposed only through getRoot, which narrows the return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView bottomSheet;

  @NonNull
  public final LinearLayout footerTextLayout;

  @NonNull
  public final TextSwitcher loadingText;

  @NonNull
  public final ArchView placeBookingArch;

  @NonNull
  public final MaterialCardView placeBookingScreenDeferredLayout;

  @NonNull
  public final TextView placeBookingScreenDeferredMessage;

  @NonNull
  public final TextView placeBookingScreenDeferredTitle;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LottieAnimationView successCarAnimation;

  @NonNull
  public final RelativeLayout webLayout;

  /**
   * This is the last lookup in bind, so a layout without it fails only after the ten earlier ids
   * were all found.
   */
  @NonNull
  public final WebView wv3DSecurePage;

  /**
   * Stores the references bind found and does nothing else, so an instance can only be built
   * through bind.
   */
  private PlaceBookingScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView bottomSheet, @NonNull LinearLayout footerTextLayout,
      @NonNull TextSwitcher loadingText, @NonNull ArchView placeBookingArch,
      @NonNull MaterialCardView placeBookingScreenDeferredLayout,
      @NonNull TextView placeBookingScreenDeferredMessage,
      @NonNull TextView placeBookingScreenDeferredTitle, @NonNull ProgressBar progress,
      @NonNull LottieAnimationView successCarAnimation, @NonNull RelativeLayout webLayout,
      @NonNull WebView wv3DSecurePage) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.footerTextLayout = footerTextLayout;
    this.loadingText = loadingText;
    this.placeBookingArch = placeBookingArch;
    this.placeBookingScreenDeferredLayout = placeBookingScreenDeferredLayout;
    this.placeBookingScreenDeferredMessage = placeBookingScreenDeferredMessage;
    this.placeBookingScreenDeferredTitle = placeBookingScreenDeferredTitle;
    this.progress = progress;
    this.successCarAnimation = successCarAnimation;
    this.webLayout = webLayout;
    this.wv3DSecurePage = wv3DSecurePage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceBookingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the inflated root gets no layout parameters from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceBookingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here. parent is still given so inflation can build layout
    // params that match it, and the attach is done by hand below.
    View root = inflater.inflate(R.layout.place_booking_screen, parent, false);
    // When attachToParent is true, parent must not be null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a failed lookup throws while the root is already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static PlaceBookingScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching. On a null result the break leaves the block with
    // id still holding the failing id, and the lines after the block use it for the message. For
    // example, if bottomSheet is found but footerTextLayout is not, id equals
    // R.id.footerTextLayout at the break and the exception names that resource.
    missingId: {
      id = R.id.bottomSheet;
      MaterialCardView bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.footerTextLayout;
      LinearLayout footerTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerTextLayout == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextSwitcher loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.place_booking_arch;
      ArchView placeBookingArch = ViewBindings.findChildViewById(rootView, id);
      if (placeBookingArch == null) {
        break missingId;
      }

      id = R.id.placeBookingScreenDeferredLayout;
      MaterialCardView placeBookingScreenDeferredLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeBookingScreenDeferredLayout == null) {
        break missingId;
      }

      id = R.id.placeBookingScreenDeferredMessage;
      TextView placeBookingScreenDeferredMessage = ViewBindings.findChildViewById(rootView, id);
      if (placeBookingScreenDeferredMessage == null) {
        break missingId;
      }

      id = R.id.placeBookingScreenDeferredTitle;
      TextView placeBookingScreenDeferredTitle = ViewBindings.findChildViewById(rootView, id);
      if (placeBookingScreenDeferredTitle == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.successCarAnimation;
      LottieAnimationView successCarAnimation = ViewBindings.findChildViewById(rootView, id);
      if (successCarAnimation == null) {
        break missingId;
      }

      id = R.id.webLayout;
      RelativeLayout webLayout = ViewBindings.findChildViewById(rootView, id);
      if (webLayout == null) {
        break missingId;
      }

      id = R.id.wv3DSecurePage;
      WebView wv3DSecurePage = ViewBindings.findChildViewById(rootView, id);
      if (wv3DSecurePage == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed. A root that is not a
      // RelativeLayout therefore throws ClassCastException here instead of the missing-view
      // exception.
      return new PlaceBookingScreenBinding((RelativeLayout) rootView, bottomSheet,
          footerTextLayout, loadingText, placeBookingArch, placeBookingScreenDeferredLayout,
          placeBookingScreenDeferredMessage, placeBookingScreenDeferredTitle, progress,
          successCarAnimation, webLayout, wv3DSecurePage);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
