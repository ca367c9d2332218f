/*
 * Holds typed references to every view of the tracking_screen layout that bind requires, so
 * callers can reach them without their own findViewById calls. inflate builds the view tree from
 * R.layout.tracking_screen, may add it to a parent, and then passes the root to bind. bind looks
 * up each required id below that root in a fixed order, wraps included sub-layouts in their own
 * binding classes, and passes everything to the private constructor. If a required view is absent,
 * bind throws a NullPointerException naming the first missing id, so an instance exists only when
 * all of them were found.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * Every field is final and set once by the constructor, and only bind calls the constructor, so
 * code holding an instance can use any field without a null check.
 */
public final class TrackingScreenBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout. It is returned by getRoot and is never looked up
   * by id itself.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The card and its title and message TextViews are three separate fields, each found by its own
   * id rather than through the card, so each can be changed directly.
   */
  @NonNull
  public final MaterialCardView bookingConfirmationPayAtEndLayout;

  @NonNull
  public final TextView bookingConfirmationPayAtEndMessage;

  @NonNull
  public final TextView bookingConfirmationPayAtEndTitle;

  @NonNull
  public final MaterialCardView bookingDetailsCard;

  @NonNull
  public final MaterialCardView bookingDetailsDeferredLayout;

  @NonNull
  public final TextView bookingDetailsDeferredMessage;

  @NonNull
  public final TextView bookingDetailsDeferredTitle;

  /**
   * Found under R.id.bookingDetailsFrame like every other field, independently of
   * bookingDetailsCard. Whether one contains the other depends only on the layout file.
   */
  @NonNull
  public final FrameLayout bookingDetailsFrame;

  /**
   * Typed as plain View, so only View methods are available here without a cast. bind checks that
   * a view with this id exists but places no requirement on its class.
   */
  @NonNull
  public final View bookingDetailsGradientBackground;

  @NonNull
  public final LinearLayout bookingDetailsRewardsContainer;

  @NonNull
  public final ImageView bookingDetailsRewardsGift;

  @NonNull
  public final TextView bookingDetailsRewardsTxt;

  /**
   * Typed as a FrameLayout, so the view under R.id.btnLayout must be a FrameLayout or a subclass,
   * or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout btnLayout;

  @NonNull
  public final FrameLayout cancelActionBottom;

  @NonNull
  public final FrameLayout cancelActionTop;

  @NonNull
  public final MaterialCardView cancelBottom;

  @NonNull
  public final IconicsImageView cancelIconBottom;

  @NonNull
  public final IconicsImageView cancelIconTop;

  /**
   * cancelTop is a FloatingButton but cancelBottom is a MaterialCardView, so code that treats the
   * top and bottom cancel controls the same way must use only what both types share.
   * shareBookingBtnTop and shareBookingBtnBottom are split the same way.
   */
  @NonNull
  public final FloatingButton cancelTop;

  @NonNull
  public final MaterialCardView cancellationProcessingLayout;

  @NonNull
  public final TextView cancellationProcessingMessage;

  @NonNull
  public final TextView cancellationProcessingTitle;

  /**
   * Holds a binding for an included sub-layout rather than a view. Its getRoot is the view found
   * under R.id.costDetail. The same BookingDetailBinding type is reused for date, payment, promo,
   * time, tip and vehicle details, and each wraps its own subtree.
   */
  @NonNull
  public final BookingDetailBinding costDetail;

  @NonNull
  public final BookingDetailBinding dateDetail;

  /**
   * StageBoxBinding is shared by pickupBox, via1Box, via2Box and destinationBox. Each instance was
   * bound on a different root view, so identical child ids inside the four boxes resolve
   * separately.
   */
  @NonNull
  public final StageBoxBinding destinationBox;

  /**
   * driverCardDispatched and driverCardPOB are two TrackingDriverDetailsBinding instances over
   * separate subtrees. Writing through one leaves the other's views untouched.
   */
  @NonNull
  public final TrackingDriverDetailsBinding driverCardDispatched;

  @NonNull
  public final TrackingDriverDetailsBinding driverCardPOB;

  @NonNull
  public final MaterialCardView footer;

  @NonNull
  public final LinearLayout footerTextLayout;

  @NonNull
  public final ImageView igoLogo;

  @NonNull
  public final MaterialCardView instructionsCard;

  @NonNull
  public final TextView instructionsDescription;

  @NonNull
  public final TextView instructionsLabel;

  @NonNull
  public final LinearLayout layoutRef;

  @NonNull
  public final LinearLayout layoutVendor;

  @NonNull
  public final FloatingButton myLocation;

  /**
   * Stored separately from myLocation and found by its own id. Code that changes the button does
   * not reach the icon through this field.
   */
  @NonNull
  public final IconicsImageView myLocationIcon;

  @NonNull
  public final MaterialCardView payInTaxi;

  @NonNull
  public final TextView payInTaxiMessage;

  @NonNull
  public final TextView payInTaxiTitle;

  @NonNull
  public final BookingDetailBinding paymentDetail;

  @NonNull
  public final StageBoxBinding pickupBox;

  /**
   * pill2 and stagesPill are plain Views. bind only checks that they are present, so no cast can
   * fail for them.
   */
  @NonNull
  public final View pill2;

  @NonNull
  public final BookingDetailBinding promoDetail;

  @NonNull
  public final MaterialCardView shareBookingBtnBottom;

  @NonNull
  public final FloatingButton shareBookingBtnTop;

  @NonNull
  public final IconicsImageView shareBookingIconBottom;

  @NonNull
  public final IconicsImageView shareBookingIconTop;

  /**
   * A TextSwitcher rather than a TextView. Text is changed through the switcher's own methods,
   * which swap between its child views.
   */
  @NonNull
  public final TextSwitcher stageMessageText;

  @NonNull
  public final TextSwitcher stageTitleText;

  @NonNull
  public final MaterialCardView stagesCard;

  @NonNull
  public final View stagesPill;

  @NonNull
  public final BookingDetailBinding timeDetail;

  /**
   * Looked up under R.id.tip_detail, which is spelled differently from this field. If the id in
   * the layout is renamed, the lookup in bind must change; this field name does not have to.
   */
  @NonNull
  public final BookingDetailBinding tipDetail;

  @NonNull
  public final TextView titleVendor;

  /**
   * A NestedScrollView found below the root. Scrolling calls go to this view, not to rootView.
   */
  @NonNull
  public final NestedScrollView trackingLayout;

  /**
   * Found by id below the root, so this FrameLayout is a descendant of rootView and not the same
   * object, even though both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout trackingScreen;

  /**
   * A CoordinatorLayout found by id below the root, like every other field.
   */
  @NonNull
  public final CoordinatorLayout trackingSheet;

  /**
   * Also bound from a snake_case id, R.id.tracking_total_price, while the field uses camelCase.
   */
  @NonNull
  public final TrackingTotalPriceBinding trackingTotalPrice;

  @NonNull
  public final TextView txtJobId;

  @NonNull
  public final TextView txtJobStatus;

  @NonNull
  public final TextView txtJobTitle;

  @NonNull
  public final TextView txtVendor;

  @NonNull
  public final BookingDetailBinding vehicleDetail;

  @NonNull
  public final StageBoxBinding via1Box;

  @NonNull
  public final StageBoxBinding via2Box;

  /**
   * Private, so instances come only from bind. Many parameters share a type, such as TextView or
   * MaterialCardView, so if this parameter order and bind's argument order drift apart, the code
   * still compiles but fields silently hold the wrong views.
   */
  private TrackingScreenBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView bookingConfirmationPayAtEndLayout,
      @NonNull TextView bookingConfirmationPayAtEndMessage,
      @NonNull TextView bookingConfirmationPayAtEndTitle,
      @NonNull MaterialCardView bookingDetailsCard,
      @NonNull MaterialCardView bookingDetailsDeferredLayout,
      @NonNull TextView bookingDetailsDeferredMessage, @NonNull TextView bookingDetailsDeferredTitle,
      @NonNull FrameLayout bookingDetailsFrame, @NonNull View bookingDetailsGradientBackground,
      @NonNull LinearLayout bookingDetailsRewardsContainer,
      @NonNull ImageView bookingDetailsRewardsGift, @NonNull TextView bookingDetailsRewardsTxt,
      @NonNull FrameLayout btnLayout, @NonNull FrameLayout cancelActionBottom,
      @NonNull FrameLayout cancelActionTop, @NonNull MaterialCardView cancelBottom,
      @NonNull IconicsImageView cancelIconBottom, @NonNull IconicsImageView cancelIconTop,
      @NonNull FloatingButton cancelTop, @NonNull MaterialCardView cancellationProcessingLayout,
      @NonNull TextView cancellationProcessingMessage,
      @NonNull TextView cancellationProcessingTitle, @NonNull BookingDetailBinding costDetail,
      @NonNull BookingDetailBinding dateDetail, @NonNull StageBoxBinding destinationBox,
      @NonNull TrackingDriverDetailsBinding driverCardDispatched,
      @NonNull TrackingDriverDetailsBinding driverCardPOB, @NonNull MaterialCardView footer,
      @NonNull LinearLayout footerTextLayout, @NonNull ImageView igoLogo,
      @NonNull MaterialCardView instructionsCard, @NonNull TextView instructionsDescription,
      @NonNull TextView instructionsLabel, @NonNull LinearLayout layoutRef,
      @NonNull LinearLayout layoutVendor, @NonNull FloatingButton myLocation,
      @NonNull IconicsImageView myLocationIcon, @NonNull MaterialCardView payInTaxi,
      @NonNull TextView payInTaxiMessage, @NonNull TextView payInTaxiTitle,
      @NonNull BookingDetailBinding paymentDetail, @NonNull StageBoxBinding pickupBox,
      @NonNull View pill2, @NonNull BookingDetailBinding promoDetail,
      @NonNull MaterialCardView shareBookingBtnBottom, @NonNull FloatingButton shareBookingBtnTop,
      @NonNull IconicsImageView shareBookingIconBottom,
      @NonNull IconicsImageView shareBookingIconTop, @NonNull TextSwitcher stageMessageText,
      @NonNull TextSwitcher stageTitleText, @NonNull MaterialCardView stagesCard,
      @NonNull View stagesPill, @NonNull BookingDetailBinding timeDetail,
      @NonNull BookingDetailBinding tipDetail, @NonNull TextView titleVendor,
      @NonNull NestedScrollView trackingLayout, @NonNull FrameLayout trackingScreen,
      @NonNull CoordinatorLayout trackingSheet,
      @NonNull TrackingTotalPriceBinding trackingTotalPrice, @NonNull TextView txtJobId,
      @NonNull TextView txtJobStatus, @NonNull TextView txtJobTitle, @NonNull TextView txtVendor,
      @NonNull BookingDetailBinding vehicleDetail, @NonNull StageBoxBinding via1Box,
      @NonNull StageBoxBinding via2Box) {
    // Plain assignments with no checks. They rely on bind having proven each argument non-null
    // before calling.
    this.rootView = rootView;
    this.bookingConfirmationPayAtEndLayout = bookingConfirmationPayAtEndLayout;
    this.bookingConfirmationPayAtEndMessage = bookingConfirmationPayAtEndMessage;
    this.bookingConfirmationPayAtEndTitle = bookingConfirmationPayAtEndTitle;
    this.bookingDetailsCard = bookingDetailsCard;
    this.bookingDetailsDeferredLayout = bookingDetailsDeferredLayout;
    this.bookingDetailsDeferredMessage = bookingDetailsDeferredMessage;
    this.bookingDetailsDeferredTitle = bookingDetailsDeferredTitle;
    this.bookingDetailsFrame = bookingDetailsFrame;
    this.bookingDetailsGradientBackground = bookingDetailsGradientBackground;
    this.bookingDetailsRewardsContainer = bookingDetailsRewardsContainer;
    this.bookingDetailsRewardsGift = bookingDetailsRewardsGift;
    this.bookingDetailsRewardsTxt = bookingDetailsRewardsTxt;
    this.btnLayout = btnLayout;
    this.cancelActionBottom = cancelActionBottom;
    this.cancelActionTop = cancelActionTop;
    this.cancelBottom = cancelBottom;
    this.cancelIconBottom = cancelIconBottom;
    this.cancelIconTop = cancelIconTop;
    this.cancelTop = cancelTop;
    this.cancellationProcessingLayout = cancellationProcessingLayout;
    this.cancellationProcessingMessage = cancellationProcessingMessage;
    this.cancellationProcessingTitle = cancellationProcessingTitle;
    this.costDetail = costDetail;
    this.dateDetail = dateDetail;
    this.destinationBox = destinationBox;
    this.driverCardDispatched = driverCardDispatched;
    this.driverCardPOB = driverCardPOB;
    this.footer = footer;
    this.footerTextLayout = footerTextLayout;
    this.igoLogo = igoLogo;
    this.instructionsCard = instructionsCard;
    this.instructionsDescription = instructionsDescription;
    this.instructionsLabel = instructionsLabel;
    this.layoutRef = layoutRef;
    this.layoutVendor = layoutVendor;
    this.myLocation = myLocation;
    this.myLocationIcon = myLocationIcon;
    this.payInTaxi = payInTaxi;
    this.payInTaxiMessage = payInTaxiMessage;
    this.payInTaxiTitle = payInTaxiTitle;
    this.paymentDetail = paymentDetail;
    this.pickupBox = pickupBox;
    this.pill2 = pill2;
    this.promoDetail = promoDetail;
    this.shareBookingBtnBottom = shareBookingBtnBottom;
    this.shareBookingBtnTop = shareBookingBtnTop;
    this.shareBookingIconBottom = shareBookingIconBottom;
    this.shareBookingIconTop = shareBookingIconTop;
    this.stageMessageText = stageMessageText;
    this.stageTitleText = stageTitleText;
    this.stagesCard = stagesCard;
    this.stagesPill = stagesPill;
    this.timeDetail = timeDetail;
    this.tipDetail = tipDetail;
    this.titleVendor = titleVendor;
    this.trackingLayout = trackingLayout;
    this.trackingScreen = trackingScreen;
    this.trackingSheet = trackingSheet;
    this.trackingTotalPrice = trackingTotalPrice;
    this.txtJobId = txtJobId;
    this.txtJobStatus = txtJobStatus;
    this.txtJobTitle = txtJobTitle;
    this.txtVendor = txtVendor;
    this.vehicleDetail = vehicleDetail;
    this.via1Box = via1Box;
    this.via2Box = via2Box;
  }

  /**
   * Implements ViewBinding with the return type narrowed to FrameLayout, so callers can use
   * FrameLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Always the same object that was given to bind, so repeated calls return the same root.
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. Without a parent, the inflater cannot turn the
   * layout root's layout_ attributes into LayoutParams until the view is added somewhere.
   */
  @NonNull
  public static TrackingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static TrackingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the inflater returns the layout's own root
    // rather than parent. A non-null parent still supplies the LayoutParams for that root.
    View root = inflater.inflate(R.layout.tracking_screen, parent, false);
    if (attachToParent) {
      // Adding the view here, after inflation, keeps root pointing at the layout root that bind
      // expects.
      parent.addView(root);
    }
    // bind can still throw here. When attachToParent was true, the view has already been added to
    // parent by the time the exception propagates.
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout, because it is cast when the instance is built. Each id is
   * searched only among rootView's descendants, never rootView itself, and each view's class is
   * checked when it is assigned.
   */
  @NonNull
  public static TrackingScreenBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; id then names the view that was not found.
    int id;
    // A successful run returns from inside this labeled block. The code after the block runs only
    // after a break, and id then holds the id that failed.
    missingId: {
      // Lookups run in the order written and stop at the first absence. For example, if both
      // bookingDetailsCard and footer were missing, the exception would name only
      // bookingDetailsCard, because it is checked first.
      id = R.id.bookingConfirmationPayAtEndLayout;
      // findChildViewById is generic, so the result is cast on assignment. A view of the wrong
      // class under this id throws ClassCastException here instead of the missing-view message.
      MaterialCardView bookingConfirmationPayAtEndLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookingConfirmationPayAtEndLayout == null) {
        break missingId;
      }

      id = R.id.bookingConfirmationPayAtEndMessage;
      TextView bookingConfirmationPayAtEndMessage = ViewBindings.findChildViewById(rootView, id);
      if (bookingConfirmationPayAtEndMessage == null) {
        break missingId;
      }

      id = R.id.bookingConfirmationPayAtEndTitle;
      TextView bookingConfirmationPayAtEndTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookingConfirmationPayAtEndTitle == null) {
        break missingId;
      }

      id = R.id.bookingDetailsCard;
      MaterialCardView bookingDetailsCard = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailsCard == null) {
        break missingId;
      }

      id = R.id.bookingDetailsDeferredLayout;
      MaterialCardView bookingDetailsDeferredLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailsDeferredLayout == null) {
        break missingId;
      }

      id = R.id.bookingDetailsDeferredMessage;
      TextView bookingDetailsDeferredMessage = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailsDeferredMessage == null) {
        break missingId;
      }

      id = R.id.bookingDetailsDeferredTitle;
      TextView bookingDetailsDeferredTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailsDeferredTitle == null) {
        break missingId;
      }

      id = R.id.bookingDetailsFrame;
      FrameLayout bookingDetailsFrame = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailsFrame == null) {
        break missingId;
      }

      id = R.id.bookingDetailsGradientBackground;
      View bookingDetailsGradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailsGradientBackground == null) {
        break missingId;
      }

      id = R.id.bookingDetailsRewardsContainer;
      LinearLayout bookingDetailsRewardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailsRewardsContainer == null) {
        break missingId;
      }

      id = R.id.bookingDetailsRewardsGift;
      ImageView bookingDetailsRewardsGift = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailsRewardsGift == null) {
        break missingId;
      }

      id = R.id.bookingDetailsRewardsTxt;
      TextView bookingDetailsRewardsTxt = ViewBindings.findChildViewById(rootView, id);
      if (bookingDetailsRewardsTxt == null) {
        break missingId;
      }

      id = R.id.btnLayout;
      FrameLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.cancelActionBottom;
      FrameLayout cancelActionBottom = ViewBindings.findChildViewById(rootView, id);
      if (cancelActionBottom == null) {
        break missingId;
      }

      id = R.id.cancelActionTop;
      FrameLayout cancelActionTop = ViewBindings.findChildViewById(rootView, id);
      if (cancelActionTop == null) {
        break missingId;
      }

      id = R.id.cancelBottom;
      MaterialCardView cancelBottom = ViewBindings.findChildViewById(rootView, id);
      if (cancelBottom == null) {
        break missingId;
      }

      id = R.id.cancelIconBottom;
      IconicsImageView cancelIconBottom = ViewBindings.findChildViewById(rootView, id);
      if (cancelIconBottom == null) {
        break missingId;
      }

      id = R.id.cancelIconTop;
      IconicsImageView cancelIconTop = ViewBindings.findChildViewById(rootView, id);
      if (cancelIconTop == null) {
        break missingId;
      }

      id = R.id.cancelTop;
      FloatingButton cancelTop = ViewBindings.findChildViewById(rootView, id);
      if (cancelTop == null) {
        break missingId;
      }

      id = R.id.cancellationProcessingLayout;
      MaterialCardView cancellationProcessingLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancellationProcessingLayout == null) {
        break missingId;
      }

      id = R.id.cancellationProcessingMessage;
      TextView cancellationProcessingMessage = ViewBindings.findChildViewById(rootView, id);
      if (cancellationProcessingMessage == null) {
        break missingId;
      }

      id = R.id.cancellationProcessingTitle;
      TextView cancellationProcessingTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancellationProcessingTitle == null) {
        break missingId;
      }

      id = R.id.costDetail;
      // Included layouts are fetched as plain View and then wrapped. The wrapper's bind runs
      // immediately, so any exception from it leaves this method before later ids are checked.
      View costDetail = ViewBindings.findChildViewById(rootView, id);
      if (costDetail == null) {
        break missingId;
      }
      // Only the wrapper is stored. The raw View remains reachable through binding_costDetail's
      // getRoot.
      BookingDetailBinding binding_costDetail = BookingDetailBinding.bind(costDetail);

      id = R.id.dateDetail;
      View dateDetail = ViewBindings.findChildViewById(rootView, id);
      if (dateDetail == null) {
        break missingId;
      }
      BookingDetailBinding binding_dateDetail = BookingDetailBinding.bind(dateDetail);

      id = R.id.destinationBox;
      View destinationBox = ViewBindings.findChildViewById(rootView, id);
      if (destinationBox == null) {
        break missingId;
      }
      StageBoxBinding binding_destinationBox = StageBoxBinding.bind(destinationBox);

      id = R.id.driverCardDispatched;
      View driverCardDispatched = ViewBindings.findChildViewById(rootView, id);
      if (driverCardDispatched == null) {
        break missingId;
      }
      // Called on a different root from driverCardPOB below, which gives two independent bindings
      // of the same sub-layout.
      TrackingDriverDetailsBinding binding_driverCardDispatched = TrackingDriverDetailsBinding.bind(driverCardDispatched);

      id = R.id.driverCardPOB;
      View driverCardPOB = ViewBindings.findChildViewById(rootView, id);
      if (driverCardPOB == null) {
        break missingId;
      }
      // If this bind throws, the binding already made for driverCardDispatched is discarded along
      // with everything else found so far.
      TrackingDriverDetailsBinding binding_driverCardPOB = TrackingDriverDetailsBinding.bind(driverCardPOB);

      id = R.id.footer;
      MaterialCardView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.footerTextLayout;
      LinearLayout footerTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerTextLayout == null) {
        break missingId;
      }

      id = R.id.igoLogo;
      ImageView igoLogo = ViewBindings.findChildViewById(rootView, id);
      if (igoLogo == null) {
        break missingId;
      }

      id = R.id.instructionsCard;
      MaterialCardView instructionsCard = ViewBindings.findChildViewById(rootView, id);
      if (instructionsCard == null) {
        break missingId;
      }

      id = R.id.instructionsDescription;
      TextView instructionsDescription = ViewBindings.findChildViewById(rootView, id);
      if (instructionsDescription == null) {
        break missingId;
      }

      id = R.id.instructionsLabel;
      TextView instructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (instructionsLabel == null) {
        break missingId;
      }

      id = R.id.layoutRef;
      LinearLayout layoutRef = ViewBindings.findChildViewById(rootView, id);
      if (layoutRef == null) {
        break missingId;
      }

      id = R.id.layoutVendor;
      LinearLayout layoutVendor = ViewBindings.findChildViewById(rootView, id);
      if (layoutVendor == null) {
        break missingId;
      }

      id = R.id.myLocation;
      FloatingButton myLocation = ViewBindings.findChildViewById(rootView, id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.myLocationIcon;
      IconicsImageView myLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (myLocationIcon == null) {
        break missingId;
      }

      id = R.id.payInTaxi;
      MaterialCardView payInTaxi = ViewBindings.findChildViewById(rootView, id);
      if (payInTaxi == null) {
        break missingId;
      }

      id = R.id.payInTaxiMessage;
      TextView payInTaxiMessage = ViewBindings.findChildViewById(rootView, id);
      if (payInTaxiMessage == null) {
        break missingId;
      }

      id = R.id.payInTaxiTitle;
      TextView payInTaxiTitle = ViewBindings.findChildViewById(rootView, id);
      if (payInTaxiTitle == null) {
        break missingId;
      }

      id = R.id.paymentDetail;
      View paymentDetail = ViewBindings.findChildViewById(rootView, id);
      if (paymentDetail == null) {
        break missingId;
      }
      BookingDetailBinding binding_paymentDetail = BookingDetailBinding.bind(paymentDetail);

      id = R.id.pickupBox;
      View pickupBox = ViewBindings.findChildViewById(rootView, id);
      if (pickupBox == null) {
        break missingId;
      }
      StageBoxBinding binding_pickupBox = StageBoxBinding.bind(pickupBox);

      // For a plain View, a non-null result is the only requirement, because the assignment cannot
      // fail on class.
      id = R.id.pill2;
      View pill2 = ViewBindings.findChildViewById(rootView, id);
      if (pill2 == null) {
        break missingId;
      }

      id = R.id.promoDetail;
      View promoDetail = ViewBindings.findChildViewById(rootView, id);
      if (promoDetail == null) {
        break missingId;
      }
      BookingDetailBinding binding_promoDetail = BookingDetailBinding.bind(promoDetail);

      id = R.id.shareBookingBtnBottom;
      MaterialCardView shareBookingBtnBottom = ViewBindings.findChildViewById(rootView, id);
      if (shareBookingBtnBottom == null) {
        break missingId;
      }

      id = R.id.shareBookingBtnTop;
      FloatingButton shareBookingBtnTop = ViewBindings.findChildViewById(rootView, id);
      if (shareBookingBtnTop == null) {
        break missingId;
      }

      id = R.id.shareBookingIconBottom;
      IconicsImageView shareBookingIconBottom = ViewBindings.findChildViewById(rootView, id);
      if (shareBookingIconBottom == null) {
        break missingId;
      }

      id = R.id.shareBookingIconTop;
      IconicsImageView shareBookingIconTop = ViewBindings.findChildViewById(rootView, id);
      if (shareBookingIconTop == null) {
        break missingId;
      }

      id = R.id.stageMessageText;
      TextSwitcher stageMessageText = ViewBindings.findChildViewById(rootView, id);
      if (stageMessageText == null) {
        break missingId;
      }

      id = R.id.stageTitleText;
      TextSwitcher stageTitleText = ViewBindings.findChildViewById(rootView, id);
      if (stageTitleText == null) {
        break missingId;
      }

      id = R.id.stagesCard;
      MaterialCardView stagesCard = ViewBindings.findChildViewById(rootView, id);
      if (stagesCard == null) {
        break missingId;
      }

      id = R.id.stagesPill;
      View stagesPill = ViewBindings.findChildViewById(rootView, id);
      if (stagesPill == null) {
        break missingId;
      }

      id = R.id.timeDetail;
      View timeDetail = ViewBindings.findChildViewById(rootView, id);
      if (timeDetail == null) {
        break missingId;
      }
      BookingDetailBinding binding_timeDetail = BookingDetailBinding.bind(timeDetail);

      // The id is R.id.tip_detail. The local and the field keep the camelCase name tipDetail.
      id = R.id.tip_detail;
      View tipDetail = ViewBindings.findChildViewById(rootView, id);
      if (tipDetail == null) {
        break missingId;
      }
      BookingDetailBinding binding_tipDetail = BookingDetailBinding.bind(tipDetail);

      id = R.id.titleVendor;
      TextView titleVendor = ViewBindings.findChildViewById(rootView, id);
      if (titleVendor == null) {
        break missingId;
      }

      id = R.id.trackingLayout;
      NestedScrollView trackingLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackingLayout == null) {
        break missingId;
      }

      id = R.id.trackingScreen;
      FrameLayout trackingScreen = ViewBindings.findChildViewById(rootView, id);
      if (trackingScreen == null) {
        break missingId;
      }

      id = R.id.trackingSheet;
      CoordinatorLayout trackingSheet = ViewBindings.findChildViewById(rootView, id);
      if (trackingSheet == null) {
        break missingId;
      }

      // Another snake_case id, R.id.tracking_total_price. Its view is wrapped like the other
      // included layouts.
      id = R.id.tracking_total_price;
      View trackingTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (trackingTotalPrice == null) {
        break missingId;
      }
      TrackingTotalPriceBinding binding_trackingTotalPrice = TrackingTotalPriceBinding.bind(trackingTotalPrice);

      id = R.id.txtJobId;
      TextView txtJobId = ViewBindings.findChildViewById(rootView, id);
      if (txtJobId == null) {
        break missingId;
      }

      id = R.id.txtJobStatus;
      TextView txtJobStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtJobStatus == null) {
        break missingId;
      }

      id = R.id.txtJobTitle;
      TextView txtJobTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtJobTitle == null) {
        break missingId;
      }

      id = R.id.txtVendor;
      TextView txtVendor = ViewBindings.findChildViewById(rootView, id);
      if (txtVendor == null) {
        break missingId;
      }

      id = R.id.vehicleDetail;
      View vehicleDetail = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDetail == null) {
        break missingId;
      }
      BookingDetailBinding binding_vehicleDetail = BookingDetailBinding.bind(vehicleDetail);

      id = R.id.via1Box;
      View via1Box = ViewBindings.findChildViewById(rootView, id);
      if (via1Box == null) {
        break missingId;
      }
      StageBoxBinding binding_via1Box = StageBoxBinding.bind(via1Box);

      id = R.id.via2Box;
      View via2Box = ViewBindings.findChildViewById(rootView, id);
      if (via2Box == null) {
        break missingId;
      }
      // The last lookup. Reaching the next statement means all required views and nested bindings
      // exist.
      StageBoxBinding binding_via2Box = StageBoxBinding.bind(via2Box);

      // The cast of rootView to FrameLayout happens here, after every lookup has succeeded. For
      // the included layouts, the wrapped bindings are passed in place of the raw views.
      return new TrackingScreenBinding((FrameLayout) rootView, bookingConfirmationPayAtEndLayout,
          bookingConfirmationPayAtEndMessage, bookingConfirmationPayAtEndTitle, bookingDetailsCard,
          bookingDetailsDeferredLayout, bookingDetailsDeferredMessage, bookingDetailsDeferredTitle,
          bookingDetailsFrame, bookingDetailsGradientBackground, bookingDetailsRewardsContainer,
          bookingDetailsRewardsGift, bookingDetailsRewardsTxt, btnLayout, cancelActionBottom,
          cancelActionTop, cancelBottom, cancelIconBottom, cancelIconTop, cancelTop,
          cancellationProcessingLayout, cancellationProcessingMessage, cancellationProcessingTitle,
          binding_costDetail, binding_dateDetail, binding_destinationBox,
          binding_driverCardDispatched, binding_driverCardPOB, footer, footerTextLayout, igoLogo,
          instructionsCard, instructionsDescription, instructionsLabel, layoutRef, layoutVendor,
          myLocation, myLocationIcon, payInTaxi, payInTaxiMessage, payInTaxiTitle,
          binding_paymentDetail, binding_pickupBox, pill2, binding_promoDetail, shareBookingBtnBottom,
          shareBookingBtnTop, shareBookingIconBottom, shareBookingIconTop, stageMessageText,
          stageTitleText, stagesCard, stagesPill, binding_timeDetail, binding_tipDetail, titleVendor,
          trackingLayout, trackingScreen, trackingSheet, binding_trackingTotalPrice, txtJobId,
          txtJobStatus, txtJobTitle, txtVendor, binding_vehicleDetail, binding_via1Box,
          binding_via2Box);
    }
    // getResourceName turns the numeric id into a name of the form package:type/entry for the
    // message. For example, a missing footer would read as com.ralvirex.premiumapp3:id/footer.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates through either inflate overload to the caller unless caught
    // there.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
