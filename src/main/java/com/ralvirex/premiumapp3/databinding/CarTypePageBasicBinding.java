package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.cardview.widget.CardView;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;

/**
 * Views of R.layout.car_type_page_basic, found by id when the layout is bound.
 */
public final class CarTypePageBasicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView carCard;

  @NonNull
  public final ImageView carImage;

  @NonNull
  public final SkeletonLoadingView carImageLoader;

  @NonNull
  public final View cardGradientBorder;

  @NonNull
  public final FrameLayout cardSelector;

  @NonNull
  public final TextView destinationText;

  @NonNull
  public final SkeletonLoadingView destinationTextLoader;

  @NonNull
  public final TextView luggageText;

  @NonNull
  public final TextView originalQuoteText;

  @NonNull
  public final SkeletonLoadingView originalQuoteTextLoader;

  @NonNull
  public final TextView passengerText;

  @NonNull
  public final TextView priceTypeText;

  @NonNull
  public final TextView quoteFailedText;

  @NonNull
  public final TextView quoteText;

  @NonNull
  public final SkeletonLoadingView quoteTextLoader;

  private CarTypePageBasicBinding(@NonNull FrameLayout rootView, @NonNull CardView carCard,
      @NonNull ImageView carImage, @NonNull SkeletonLoadingView carImageLoader,
      @NonNull View cardGradientBorder, @NonNull FrameLayout cardSelector,
      @NonNull TextView destinationText, @NonNull SkeletonLoadingView destinationTextLoader,
      @NonNull TextView luggageText, @NonNull TextView originalQuoteText,
      @NonNull SkeletonLoadingView originalQuoteTextLoader, @NonNull TextView passengerText,
      @NonNull TextView priceTypeText, @NonNull TextView quoteFailedText,
      @NonNull TextView quoteText, @NonNull SkeletonLoadingView quoteTextLoader) {
    this.rootView = rootView;
    this.carCard = carCard;
    this.carImage = carImage;
    this.carImageLoader = carImageLoader;
    this.cardGradientBorder = cardGradientBorder;
    this.cardSelector = cardSelector;
    this.destinationText = destinationText;
    this.destinationTextLoader = destinationTextLoader;
    this.luggageText = luggageText;
    this.originalQuoteText = originalQuoteText;
    this.originalQuoteTextLoader = originalQuoteTextLoader;
    this.passengerText = passengerText;
    this.priceTypeText = priceTypeText;
    this.quoteFailedText = quoteFailedText;
    this.quoteText = quoteText;
    this.quoteTextLoader = quoteTextLoader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarTypePageBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarTypePageBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.car_type_page_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarTypePageBasicBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.carCard;
      CardView carCard = ViewBindings.findChildViewById(rootView, id);
      if (carCard == null) {
        break missingId;
      }

      id = R.id.carImage;
      ImageView carImage = ViewBindings.findChildViewById(rootView, id);
      if (carImage == null) {
        break missingId;
      }

      id = R.id.carImageLoader;
      SkeletonLoadingView carImageLoader = ViewBindings.findChildViewById(rootView, id);
      if (carImageLoader == null) {
        break missingId;
      }

      id = R.id.cardGradientBorder;
      View cardGradientBorder = ViewBindings.findChildViewById(rootView, id);
      if (cardGradientBorder == null) {
        break missingId;
      }

      id = R.id.cardSelector;
      FrameLayout cardSelector = ViewBindings.findChildViewById(rootView, id);
      if (cardSelector == null) {
        break missingId;
      }

      id = R.id.destinationText;
      TextView destinationText = ViewBindings.findChildViewById(rootView, id);
      if (destinationText == null) {
        break missingId;
      }

      id = R.id.destinationTextLoader;
      SkeletonLoadingView destinationTextLoader = ViewBindings.findChildViewById(rootView, id);
      if (destinationTextLoader == null) {
        break missingId;
      }

      id = R.id.luggageText;
      TextView luggageText = ViewBindings.findChildViewById(rootView, id);
      if (luggageText == null) {
        break missingId;
      }

      id = R.id.originalQuoteText;
      TextView originalQuoteText = ViewBindings.findChildViewById(rootView, id);
      if (originalQuoteText == null) {
        break missingId;
      }

      id = R.id.originalQuoteTextLoader;
      SkeletonLoadingView originalQuoteTextLoader = ViewBindings.findChildViewById(rootView, id);
      if (originalQuoteTextLoader == null) {
        break missingId;
      }

      id = R.id.passengerText;
      TextView passengerText = ViewBindings.findChildViewById(rootView, id);
      if (passengerText == null) {
        break missingId;
      }

      id = R.id.priceTypeText;
      TextView priceTypeText = ViewBindings.findChildViewById(rootView, id);
      if (priceTypeText == null) {
        break missingId;
      }

      id = R.id.quoteFailedText;
      TextView quoteFailedText = ViewBindings.findChildViewById(rootView, id);
      if (quoteFailedText == null) {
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

      return new CarTypePageBasicBinding((FrameLayout) rootView, carCard, carImage, carImageLoader,
          cardGradientBorder, cardSelector, destinationText, destinationTextLoader, luggageText,
          originalQuoteText, originalQuoteTextLoader, passengerText, priceTypeText, quoteFailedText,
          quoteText, quoteTextLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
