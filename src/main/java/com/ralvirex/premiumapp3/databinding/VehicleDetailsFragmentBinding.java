/*
 * Turns the vehicle details layout into one object whose fields point straight at its views. These
 * are the root LinearLayout, the car image and type text with their SkeletonLoadingView
 * counterparts, the passenger and luggage rows, the quote area with its loader, and the pickup,
 * description, info and vendor texts. Callers either inflate the layout through one of the two
 * inflate methods or hand an already inflated tree to bind. Both routes end in bind, which finds
 * every view by ID and only then calls the private constructor. So an instance exists only when
 * all twenty-one child views were found, and its fields never change afterwards.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

/**
 * Every field is final and non-null and is set once from the views bind found; to refer to a
 * different view tree, build a new binding with bind.
 */
public final class VehicleDetailsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView carImage;

  @NonNull
  public final SkeletonLoadingView carImageLoader;

  @NonNull
  public final TextView carTypeText;

  @NonNull
  public final SkeletonLoadingView carTypeTextLoader;

  @NonNull
  public final IconicsImageView luggageIcon;

  @NonNull
  public final LinearLayout luggageLayout;

  @NonNull
  public final TextView luggageText;

  @NonNull
  public final TextView luggageValue;

  @NonNull
  public final TextView originalQuoteText;

  @NonNull
  public final MaterialCardView passengerCard;

  @NonNull
  public final IconicsImageView passengerIcon;

  @NonNull
  public final LinearLayout passengerLayout;

  @NonNull
  public final TextView passengerText;

  @NonNull
  public final TextView passengerValue;

  @NonNull
  public final TextView pickupText;

  @NonNull
  public final FlexboxLayout quoteLayout;

  @NonNull
  public final TextView quoteText;

  @NonNull
  public final SkeletonLoadingView quoteTextLoader;

  @NonNull
  public final TextView vehicleDescription;

  @NonNull
  public final TextView vehicleInfo;

  @NonNull
  public final TextView vendorId;

  /**
   * Only stores references and does no lookup or check of its own, so the non-null guarantee rests
   * on bind, its only caller.
   */
  private VehicleDetailsFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView carImage,
      @NonNull SkeletonLoadingView carImageLoader, @NonNull TextView carTypeText,
      @NonNull SkeletonLoadingView carTypeTextLoader, @NonNull IconicsImageView luggageIcon,
      @NonNull LinearLayout luggageLayout, @NonNull TextView luggageText,
      @NonNull TextView luggageValue, @NonNull TextView originalQuoteText,
      @NonNull MaterialCardView passengerCard, @NonNull IconicsImageView passengerIcon,
      @NonNull LinearLayout passengerLayout, @NonNull TextView passengerText,
      @NonNull TextView passengerValue, @NonNull TextView pickupText,
      @NonNull FlexboxLayout quoteLayout, @NonNull TextView quoteText,
      @NonNull SkeletonLoadingView quoteTextLoader, @NonNull TextView vehicleDescription,
      @NonNull TextView vehicleInfo, @NonNull TextView vendorId) {
    this.rootView = rootView;
    this.carImage = carImage;
    this.carImageLoader = carImageLoader;
    this.carTypeText = carTypeText;
    this.carTypeTextLoader = carTypeTextLoader;
    this.luggageIcon = luggageIcon;
    this.luggageLayout = luggageLayout;
    this.luggageText = luggageText;
    this.luggageValue = luggageValue;
    this.originalQuoteText = originalQuoteText;
    this.passengerCard = passengerCard;
    this.passengerIcon = passengerIcon;
    this.passengerLayout = passengerLayout;
    this.passengerText = passengerText;
    this.passengerValue = passengerValue;
    this.pickupText = pickupText;
    this.quoteLayout = quoteLayout;
    this.quoteText = quoteText;
    this.quoteTextLoader = quoteTextLoader;
    this.vehicleDescription = vehicleDescription;
    this.vehicleInfo = vehicleInfo;
    this.vendorId = vendorId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching; with a null parent the inflater does
   * not turn the layout root's layout_ attributes into layout parameters, so the caller must give
   * the view parameters when adding it somewhere.
   */
  @NonNull
  public static VehicleDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent requires a non-null parent, because parent is dereferenced to
   * add the view.
   */
  @NonNull
  public static VehicleDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller asked to attach. Passing parent still
    // lets the inflater build layout parameters suited to that parent, and the explicit addView
    // below keeps the returned root equal to the inflated layout rather than the parent.
    View root = inflater.inflate(R.layout.vehicle_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if an ID is missing, the exception is thrown after the
    // view has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a LinearLayout holding all twenty-one IDs, whether that
   * tree came from inflate or was inflated elsewhere.
   */
  @NonNull
  public static VehicleDetailsFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up; each step assigns it before searching, so when a
    // step breaks out, id still names the view that was not found.
    int id;
    // The labeled block acts as a single failure exit: every failed lookup breaks to the code
    // after the block, and the only normal way out is the return at its end.
    missingId: {
      id = R.id.carImage;
      // Lookups run in declaration order and stop at the first miss; for example, if both
      // luggageIcon and vendorId are absent, only luggageIcon is reported.
      ImageView carImage = ViewBindings.findChildViewById(rootView, id);
      if (carImage == null) {
        break missingId;
      }

      id = R.id.carImageLoader;
      SkeletonLoadingView carImageLoader = ViewBindings.findChildViewById(rootView, id);
      if (carImageLoader == null) {
        break missingId;
      }

      id = R.id.carTypeText;
      TextView carTypeText = ViewBindings.findChildViewById(rootView, id);
      if (carTypeText == null) {
        break missingId;
      }

      id = R.id.carTypeTextLoader;
      SkeletonLoadingView carTypeTextLoader = ViewBindings.findChildViewById(rootView, id);
      if (carTypeTextLoader == null) {
        break missingId;
      }

      id = R.id.luggageIcon;
      IconicsImageView luggageIcon = ViewBindings.findChildViewById(rootView, id);
      if (luggageIcon == null) {
        break missingId;
      }

      id = R.id.luggageLayout;
      LinearLayout luggageLayout = ViewBindings.findChildViewById(rootView, id);
      if (luggageLayout == null) {
        break missingId;
      }

      id = R.id.luggageText;
      TextView luggageText = ViewBindings.findChildViewById(rootView, id);
      if (luggageText == null) {
        break missingId;
      }

      id = R.id.luggageValue;
      TextView luggageValue = ViewBindings.findChildViewById(rootView, id);
      if (luggageValue == null) {
        break missingId;
      }

      id = R.id.originalQuoteText;
      TextView originalQuoteText = ViewBindings.findChildViewById(rootView, id);
      if (originalQuoteText == null) {
        break missingId;
      }

      id = R.id.passengerCard;
      MaterialCardView passengerCard = ViewBindings.findChildViewById(rootView, id);
      if (passengerCard == null) {
        break missingId;
      }

      id = R.id.passengerIcon;
      IconicsImageView passengerIcon = ViewBindings.findChildViewById(rootView, id);
      if (passengerIcon == null) {
        break missingId;
      }

      id = R.id.passengerLayout;
      LinearLayout passengerLayout = ViewBindings.findChildViewById(rootView, id);
      if (passengerLayout == null) {
        break missingId;
      }

      id = R.id.passengerText;
      TextView passengerText = ViewBindings.findChildViewById(rootView, id);
      if (passengerText == null) {
        break missingId;
      }

      id = R.id.passengerValue;
      TextView passengerValue = ViewBindings.findChildViewById(rootView, id);
      if (passengerValue == null) {
        break missingId;
      }

      id = R.id.pickupText;
      TextView pickupText = ViewBindings.findChildViewById(rootView, id);
      if (pickupText == null) {
        break missingId;
      }

      id = R.id.quoteLayout;
      FlexboxLayout quoteLayout = ViewBindings.findChildViewById(rootView, id);
      if (quoteLayout == null) {
        break missingId;
      }

      id = R.id.quoteText;
      TextView quoteText = ViewBindings.findChildViewById(rootView, id);
      if (quoteText == null) {
        break missingId;
      }

      id = R.id.quoteTextLoader;
      SkeletonLoadingView quoteTextLoader = ViewBindings.findChildViewById(rootView, id);
      if (quoteTextLoader == null) {
        break missingId;
      }

      id = R.id.vehicleDescription;
      TextView vehicleDescription = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDescription == null) {
        break missingId;
      }

      id = R.id.vehicleInfo;
      TextView vehicleInfo = ViewBindings.findChildViewById(rootView, id);
      if (vehicleInfo == null) {
        break missingId;
      }

      id = R.id.vendorId;
      TextView vendorId = ViewBindings.findChildViewById(rootView, id);
      if (vendorId == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a LinearLayout fails here with a
      // ClassCastException even though every child was found.
      return new VehicleDetailsFragmentBinding((LinearLayout) rootView, carImage, carImageLoader,
          carTypeText, carTypeTextLoader, luggageIcon, luggageLayout, luggageText, luggageValue,
          originalQuoteText, passengerCard, passengerIcon, passengerLayout, passengerText,
          passengerValue, pickupText, quoteLayout, quoteText, quoteTextLoader, vehicleDescription,
          vehicleInfo, vendorId);
    }
    // Turns the numeric ID left in id into its full resource name so the message is readable; with
    // luggageIcon missing, the message ends in the resource name of R.id.luggageIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
