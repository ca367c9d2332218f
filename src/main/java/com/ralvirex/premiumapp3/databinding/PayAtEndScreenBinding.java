/*
 * Gives typed access to the views of the pay_at_end_screen layout, whose root is a FrameLayout.
 * inflate leads into bind, which finds each required descendant by id in a fixed sequence. bind
 * also wraps the customTipEntry subtree in a ViewCustomTippingBinding and passes every reference
 * to the private constructor. If any id is missing, the labeled block is left early and a
 * NullPointerException names that id, so a partly filled instance is never returned. The fields
 * are public final and set once, so each holder describes only the tree it was bound from.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.ralvirex.premiumapp3.ui.controls.WrapWidthTextView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

public final class PayAtEndScreenBinding implements ViewBinding {
  /**
   * The root is never searched for by id; bind only casts the view it was given, and getRoot is
   * the only accessor.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field keeps the capital first letter of its id exactly as R.id.FareSubText, unlike the
   * other fields.
   */
  @NonNull
  public final TextView FareSubText;

  @NonNull
  public final TextView agreeButtonText;

  @NonNull
  public final IconicsImageView arrow;

  @NonNull
  public final RelativeLayout cardSelect;

  @NonNull
  public final IconicsImageView clearCustomTip;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView currentTip;

  @NonNull
  public final TextView customTip;

  /**
   * This field holds a nested binding rather than a view. It is built from the view found under
   * R.id.customTipEntry, and its own children are reached through it.
   */
  @NonNull
  public final ViewCustomTippingBinding customTipEntry;

  @NonNull
  public final FrameLayout customTipHolder;

  /**
   * This field is typed only as View, so bind checks that some view with this id exists but not
   * what class it is.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MaterialCardView driverCard;

  @NonNull
  public final ImageView driverImage;

  @NonNull
  public final MaterialCardView driverImageContainer;

  @NonNull
  public final SkeletonLoadingView driverImageLoading;

  @NonNull
  public final WrapWidthTextView driverName;

  @NonNull
  public final SkeletonLoadingView driverNameLoading;

  @NonNull
  public final TextView driverRating;

  @NonNull
  public final TextView driverRatingStar;

  /**
   * The view is looked up as R.id.fare_before_loyalty. Underscored ids such as this one,
   * fare_to_pay, paypal_background, tipping_amount_Card and tipping_amount_name map to camel-case
   * fields, so lookups must use the underscored form.
   */
  @NonNull
  public final TextView fareBeforeLoyalty;

  @NonNull
  public final TextView fareSubTextLoyalty;

  @NonNull
  public final TextView fareToPay;

  @NonNull
  public final TextView noTip;

  @NonNull
  public final TextView payAtEndCarDetails;

  @NonNull
  public final TextView payAtEndSubTitle;

  @NonNull
  public final TextView payAtEndTitle;

  @NonNull
  public final MaterialCardView payNow;

  @NonNull
  public final MaterialCardView paymentCard;

  @NonNull
  public final LinearLayout paymentInfoHolder;

  @NonNull
  public final FrameLayout paymentInfoOuterHolder;

  @NonNull
  public final AppCompatImageView paymentMethodListGooglePayIcon;

  @NonNull
  public final IconicsImageView paymentMethodListPaymentIcon;

  @NonNull
  public final FrameLayout paypalBackground;

  /**
   * This WebView is stored like any other view; nothing in this class loads or configures it.
   */
  @NonNull
  public final WebView threeDSecurePage;

  @NonNull
  public final LinearLayout tipChooserHolder;

  @NonNull
  public final TextView tipOne;

  @NonNull
  public final TextView tipThree;

  @NonNull
  public final TextView tipTwo;

  @NonNull
  public final MaterialCardView tipping;

  @NonNull
  public final MaterialCardView tippingAmountCard;

  @NonNull
  public final TextView tippingAmountName;

  @NonNull
  public final TextView txtPaymentDescription;

  @NonNull
  public final TextView txtPaymentTitle;

  @NonNull
  public final FrameLayout webLayout;

  /**
   * Many neighbouring parameters share a type, so the argument order in bind must match this list
   * exactly. For example, swapping tipOne and tipThree would still compile but bind the wrong
   * views.
   */
  private PayAtEndScreenBinding(@NonNull FrameLayout rootView, @NonNull TextView FareSubText,
      @NonNull TextView agreeButtonText, @NonNull IconicsImageView arrow,
      @NonNull RelativeLayout cardSelect, @NonNull IconicsImageView clearCustomTip,
      @NonNull LinearLayout content, @NonNull TextView currentTip, @NonNull TextView customTip,
      @NonNull ViewCustomTippingBinding customTipEntry, @NonNull FrameLayout customTipHolder,
      @NonNull View divider, @NonNull MaterialCardView driverCard, @NonNull ImageView driverImage,
      @NonNull MaterialCardView driverImageContainer, @NonNull SkeletonLoadingView driverImageLoading,
      @NonNull WrapWidthTextView driverName, @NonNull SkeletonLoadingView driverNameLoading,
      @NonNull TextView driverRating, @NonNull TextView driverRatingStar,
      @NonNull TextView fareBeforeLoyalty, @NonNull TextView fareSubTextLoyalty,
      @NonNull TextView fareToPay, @NonNull TextView noTip, @NonNull TextView payAtEndCarDetails,
      @NonNull TextView payAtEndSubTitle, @NonNull TextView payAtEndTitle,
      @NonNull MaterialCardView payNow, @NonNull MaterialCardView paymentCard,
      @NonNull LinearLayout paymentInfoHolder, @NonNull FrameLayout paymentInfoOuterHolder,
      @NonNull AppCompatImageView paymentMethodListGooglePayIcon,
      @NonNull IconicsImageView paymentMethodListPaymentIcon,
      @NonNull FrameLayout paypalBackground, @NonNull WebView threeDSecurePage,
      @NonNull LinearLayout tipChooserHolder, @NonNull TextView tipOne,
      @NonNull TextView tipThree, @NonNull TextView tipTwo, @NonNull MaterialCardView tipping,
      @NonNull MaterialCardView tippingAmountCard, @NonNull TextView tippingAmountName,
      @NonNull TextView txtPaymentDescription, @NonNull TextView txtPaymentTitle,
      @NonNull FrameLayout webLayout) {
    // These are plain assignments with no validation; every non-null guarantee comes from the
    // checks in bind.
    this.rootView = rootView;
    this.FareSubText = FareSubText;
    this.agreeButtonText = agreeButtonText;
    this.arrow = arrow;
    this.cardSelect = cardSelect;
    this.clearCustomTip = clearCustomTip;
    this.content = content;
    this.currentTip = currentTip;
    this.customTip = customTip;
    this.customTipEntry = customTipEntry;
    this.customTipHolder = customTipHolder;
    this.divider = divider;
    this.driverCard = driverCard;
    this.driverImage = driverImage;
    this.driverImageContainer = driverImageContainer;
    this.driverImageLoading = driverImageLoading;
    this.driverName = driverName;
    this.driverNameLoading = driverNameLoading;
    this.driverRating = driverRating;
    this.driverRatingStar = driverRatingStar;
    this.fareBeforeLoyalty = fareBeforeLoyalty;
    this.fareSubTextLoyalty = fareSubTextLoyalty;
    this.fareToPay = fareToPay;
    this.noTip = noTip;
    this.payAtEndCarDetails = payAtEndCarDetails;
    this.payAtEndSubTitle = payAtEndSubTitle;
    this.payAtEndTitle = payAtEndTitle;
    this.payNow = payNow;
    this.paymentCard = paymentCard;
    this.paymentInfoHolder = paymentInfoHolder;
    this.paymentInfoOuterHolder = paymentInfoOuterHolder;
    this.paymentMethodListGooglePayIcon = paymentMethodListGooglePayIcon;
    this.paymentMethodListPaymentIcon = paymentMethodListPaymentIcon;
    this.paypalBackground = paypalBackground;
    this.threeDSecurePage = threeDSecurePage;
    this.tipChooserHolder = tipChooserHolder;
    this.tipOne = tipOne;
    this.tipThree = tipThree;
    this.tipTwo = tipTwo;
    this.tipping = tipping;
    this.tippingAmountCard = tippingAmountCard;
    this.tippingAmountName = tippingAmountName;
    this.txtPaymentDescription = txtPaymentDescription;
    this.txtPaymentTitle = txtPaymentTitle;
    this.webLayout = webLayout;
  }

  /**
   * Returns the FrameLayout cast in bind, which is the layout's own root and never the parent it
   * may have been added to.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): the root is left detached and gets no layout
   * parameters from a parent.
   */
  @NonNull
  public static PayAtEndScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayAtEndScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false applies its layout parameters while still returning
    // the layout root, which bind requires. The addView call below needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pay_at_end_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayAtEndScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // Every break jumps past the return to the error code after the block. The block always ends
    // in a return, so the error code runs only after a failed lookup.
    missingId: {
      id = R.id.FareSubText;
      // findChildViewById is generic, so the type of the receiving variable sets the cast. A view
      // with the right id but a different class fails with ClassCastException rather than the
      // missing-id exception.
      TextView FareSubText = ViewBindings.findChildViewById(rootView, id);
      if (FareSubText == null) {
        break missingId;
      }

      id = R.id.agreeButtonText;
      TextView agreeButtonText = ViewBindings.findChildViewById(rootView, id);
      if (agreeButtonText == null) {
        break missingId;
      }

      id = R.id.arrow;
      IconicsImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.cardSelect;
      RelativeLayout cardSelect = ViewBindings.findChildViewById(rootView, id);
      if (cardSelect == null) {
        break missingId;
      }

      id = R.id.clearCustomTip;
      IconicsImageView clearCustomTip = ViewBindings.findChildViewById(rootView, id);
      if (clearCustomTip == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.currentTip;
      TextView currentTip = ViewBindings.findChildViewById(rootView, id);
      if (currentTip == null) {
        break missingId;
      }

      id = R.id.customTip;
      TextView customTip = ViewBindings.findChildViewById(rootView, id);
      if (customTip == null) {
        break missingId;
      }

      // This view is found as a plain View and then handed to ViewCustomTippingBinding instead of
      // being stored directly.
      id = R.id.customTipEntry;
      View customTipEntry = ViewBindings.findChildViewById(rootView, id);
      if (customTipEntry == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws propagates
      // before customTipHolder or later ids are checked. While it runs, id still holds
      // R.id.customTipEntry.
      ViewCustomTippingBinding binding_customTipEntry = ViewCustomTippingBinding.bind(customTipEntry);

      id = R.id.customTipHolder;
      FrameLayout customTipHolder = ViewBindings.findChildViewById(rootView, id);
      if (customTipHolder == null) {
        break missingId;
      }

      // Because divider is typed as View, any class of view carrying this id is accepted.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.driverCard;
      MaterialCardView driverCard = ViewBindings.findChildViewById(rootView, id);
      if (driverCard == null) {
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

      id = R.id.driverName;
      WrapWidthTextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.driverNameLoading;
      SkeletonLoadingView driverNameLoading = ViewBindings.findChildViewById(rootView, id);
      if (driverNameLoading == null) {
        break missingId;
      }

      id = R.id.driverRating;
      TextView driverRating = ViewBindings.findChildViewById(rootView, id);
      if (driverRating == null) {
        break missingId;
      }

      id = R.id.driverRatingStar;
      TextView driverRatingStar = ViewBindings.findChildViewById(rootView, id);
      if (driverRatingStar == null) {
        break missingId;
      }

      id = R.id.fare_before_loyalty;
      TextView fareBeforeLoyalty = ViewBindings.findChildViewById(rootView, id);
      if (fareBeforeLoyalty == null) {
        break missingId;
      }

      id = R.id.fareSubTextLoyalty;
      TextView fareSubTextLoyalty = ViewBindings.findChildViewById(rootView, id);
      if (fareSubTextLoyalty == null) {
        break missingId;
      }

      id = R.id.fare_to_pay;
      TextView fareToPay = ViewBindings.findChildViewById(rootView, id);
      if (fareToPay == null) {
        break missingId;
      }

      id = R.id.noTip;
      TextView noTip = ViewBindings.findChildViewById(rootView, id);
      if (noTip == null) {
        break missingId;
      }

      id = R.id.payAtEndCarDetails;
      TextView payAtEndCarDetails = ViewBindings.findChildViewById(rootView, id);
      if (payAtEndCarDetails == null) {
        break missingId;
      }

      id = R.id.payAtEndSubTitle;
      TextView payAtEndSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (payAtEndSubTitle == null) {
        break missingId;
      }

      id = R.id.payAtEndTitle;
      TextView payAtEndTitle = ViewBindings.findChildViewById(rootView, id);
      if (payAtEndTitle == null) {
        break missingId;
      }

      id = R.id.payNow;
      MaterialCardView payNow = ViewBindings.findChildViewById(rootView, id);
      if (payNow == null) {
        break missingId;
      }

      id = R.id.paymentCard;
      MaterialCardView paymentCard = ViewBindings.findChildViewById(rootView, id);
      if (paymentCard == null) {
        break missingId;
      }

      id = R.id.paymentInfoHolder;
      LinearLayout paymentInfoHolder = ViewBindings.findChildViewById(rootView, id);
      if (paymentInfoHolder == null) {
        break missingId;
      }

      id = R.id.paymentInfoOuterHolder;
      FrameLayout paymentInfoOuterHolder = ViewBindings.findChildViewById(rootView, id);
      if (paymentInfoOuterHolder == null) {
        break missingId;
      }

      id = R.id.paymentMethodListGooglePayIcon;
      AppCompatImageView paymentMethodListGooglePayIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodListGooglePayIcon == null) {
        break missingId;
      }

      id = R.id.paymentMethodListPaymentIcon;
      IconicsImageView paymentMethodListPaymentIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodListPaymentIcon == null) {
        break missingId;
      }

      id = R.id.paypal_background;
      FrameLayout paypalBackground = ViewBindings.findChildViewById(rootView, id);
      if (paypalBackground == null) {
        break missingId;
      }

      id = R.id.threeDSecurePage;
      WebView threeDSecurePage = ViewBindings.findChildViewById(rootView, id);
      if (threeDSecurePage == null) {
        break missingId;
      }

      id = R.id.tipChooserHolder;
      LinearLayout tipChooserHolder = ViewBindings.findChildViewById(rootView, id);
      if (tipChooserHolder == null) {
        break missingId;
      }

      id = R.id.tipOne;
      TextView tipOne = ViewBindings.findChildViewById(rootView, id);
      if (tipOne == null) {
        break missingId;
      }

      // The lookups run tipOne, tipThree, tipTwo rather than in numeric order. If both tipThree
      // and tipTwo are absent, tipThree is the one reported.
      id = R.id.tipThree;
      TextView tipThree = ViewBindings.findChildViewById(rootView, id);
      if (tipThree == null) {
        break missingId;
      }

      id = R.id.tipTwo;
      TextView tipTwo = ViewBindings.findChildViewById(rootView, id);
      if (tipTwo == null) {
        break missingId;
      }

      // R.id.tipping is checked before tipping_amount_Card and tipping_amount_name, so if all
      // three are missing the message names tipping.
      id = R.id.tipping;
      MaterialCardView tipping = ViewBindings.findChildViewById(rootView, id);
      if (tipping == null) {
        break missingId;
      }

      // This id mixes an underscore with a capital C, while the field is tippingAmountCard.
      id = R.id.tipping_amount_Card;
      MaterialCardView tippingAmountCard = ViewBindings.findChildViewById(rootView, id);
      if (tippingAmountCard == null) {
        break missingId;
      }

      id = R.id.tipping_amount_name;
      TextView tippingAmountName = ViewBindings.findChildViewById(rootView, id);
      if (tippingAmountName == null) {
        break missingId;
      }

      id = R.id.txtPaymentDescription;
      TextView txtPaymentDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtPaymentDescription == null) {
        break missingId;
      }

      id = R.id.txtPaymentTitle;
      TextView txtPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPaymentTitle == null) {
        break missingId;
      }

      // This is the last lookup; getting past it means every required id was found.
      id = R.id.webLayout;
      FrameLayout webLayout = ViewBindings.findChildViewById(rootView, id);
      if (webLayout == null) {
        break missingId;
      }

      // rootView is cast only here, so a root that is not a FrameLayout passes every lookup and
      // then fails with ClassCastException instead of the missing-id exception.
      return new PayAtEndScreenBinding((FrameLayout) rootView, FareSubText, agreeButtonText, arrow,
          cardSelect, clearCustomTip, content, currentTip, customTip, binding_customTipEntry,
          customTipHolder, divider, driverCard, driverImage, driverImageContainer,
          driverImageLoading, driverName, driverNameLoading, driverRating, driverRatingStar,
          fareBeforeLoyalty, fareSubTextLoyalty, fareToPay, noTip, payAtEndCarDetails,
          payAtEndSubTitle, payAtEndTitle, payNow, paymentCard, paymentInfoHolder,
          paymentInfoOuterHolder, paymentMethodListGooglePayIcon, paymentMethodListPaymentIcon,
          paypalBackground, threeDSecurePage, tipChooserHolder, tipOne, tipThree, tipTwo, tipping,
          tippingAmountCard, tippingAmountName, txtPaymentDescription, txtPaymentTitle, webLayout);
    }
    // id holds the value set just before the failing lookup. For example, if tipTwo is absent but
    // every earlier view exists, id is R.id.tipTwo, and its resource name follows "Missing
    // required view with ID: ".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
