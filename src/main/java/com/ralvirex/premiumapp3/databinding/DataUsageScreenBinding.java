/*
 * Collects typed references to the views of the data_usage_screen layout: a ConstraintLayout root,
 * a close card with its text, four icon cards, four icons and seven description texts. A binding
 * is made either by inflate, which inflates the layout and passes its root to bind, or by calling
 * bind on a root that already exists. bind looks up each child by ID, takes the root itself as
 * dataUsageBackground, and only then calls the private constructor, so every field of a returned
 * binding is non-null. All fields are final, so a binding keeps pointing at the same views for its
 * whole life.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;

public final class DataUsageScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView closeButton;

  @NonNull
  public final TextView closeButtonText;

  @NonNull
  public final TextView consentDescription;

  /**
   * Not a child view but the root itself, cast in bind, so changes made through this field act on
   * the view returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout dataUsageBackground;

  @NonNull
  public final TextView dataUsageBottomDescription;

  @NonNull
  public final TextView dataUsageDescription;

  @NonNull
  public final TextView dataUsageSubDescription;

  @NonNull
  public final TextView emailDescription;

  @NonNull
  public final IconicsImageView iconConsent;

  @NonNull
  public final MaterialCardView iconConsentCard;

  @NonNull
  public final IconicsImageView iconEmail;

  @NonNull
  public final MaterialCardView iconEmailCard;

  @NonNull
  public final IconicsImageView iconName;

  @NonNull
  public final MaterialCardView iconNameCard;

  @NonNull
  public final IconicsImageView iconPhone;

  @NonNull
  public final MaterialCardView iconPhoneCard;

  @NonNull
  public final TextView nameDescription;

  @NonNull
  public final TextView phoneDescription;

  /**
   * Only bind calls this, after every lookup has succeeded; it stores the references as given,
   * with no checks of its own.
   */
  private DataUsageScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView closeButton, @NonNull TextView closeButtonText,
      @NonNull TextView consentDescription, @NonNull ConstraintLayout dataUsageBackground,
      @NonNull TextView dataUsageBottomDescription, @NonNull TextView dataUsageDescription,
      @NonNull TextView dataUsageSubDescription, @NonNull TextView emailDescription,
      @NonNull IconicsImageView iconConsent, @NonNull MaterialCardView iconConsentCard,
      @NonNull IconicsImageView iconEmail, @NonNull MaterialCardView iconEmailCard,
      @NonNull IconicsImageView iconName, @NonNull MaterialCardView iconNameCard,
      @NonNull IconicsImageView iconPhone, @NonNull MaterialCardView iconPhoneCard,
      @NonNull TextView nameDescription, @NonNull TextView phoneDescription) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.closeButtonText = closeButtonText;
    this.consentDescription = consentDescription;
    this.dataUsageBackground = dataUsageBackground;
    this.dataUsageBottomDescription = dataUsageBottomDescription;
    this.dataUsageDescription = dataUsageDescription;
    this.dataUsageSubDescription = dataUsageSubDescription;
    this.emailDescription = emailDescription;
    this.iconConsent = iconConsent;
    this.iconConsentCard = iconConsentCard;
    this.iconEmail = iconEmail;
    this.iconEmailCard = iconEmailCard;
    this.iconName = iconName;
    this.iconNameCard = iconNameCard;
    this.iconPhone = iconPhone;
    this.iconPhoneCard = iconPhoneCard;
    this.nameDescription = nameDescription;
    this.phoneDescription = phoneDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataUsageScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to turn the root's layout attributes into
    // LayoutParams, so the root comes back without them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataUsageScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes become LayoutParams. Attaching is
    // always false here and done by hand below, because attaching during inflation would return
    // the parent rather than the layout root that bind must cast.
    View root = inflater.inflate(R.layout.data_usage_screen, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataUsageScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the ID that was not found
    // for the message below. Lookups run in a fixed order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.closeButton;
      // findChildViewById searches only beneath rootView, not rootView itself. It is generic, so
      // if a view with this ID is some other type, this assignment fails with ClassCastException
      // instead of taking the missing-ID path.
      MaterialCardView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.closeButtonText;
      TextView closeButtonText = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonText == null) {
        break missingId;
      }

      id = R.id.consentDescription;
      TextView consentDescription = ViewBindings.findChildViewById(rootView, id);
      if (consentDescription == null) {
        break missingId;
      }

      // The root carries this view, so it is cast rather than searched for. If the layout's root
      // is not a ConstraintLayout, this throws ClassCastException, but only after the first three
      // lookups have passed.
      ConstraintLayout dataUsageBackground = (ConstraintLayout) rootView;

      id = R.id.dataUsageBottomDescription;
      TextView dataUsageBottomDescription = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageBottomDescription == null) {
        break missingId;
      }

      id = R.id.dataUsageDescription;
      TextView dataUsageDescription = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageDescription == null) {
        break missingId;
      }

      id = R.id.dataUsageSubDescription;
      TextView dataUsageSubDescription = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageSubDescription == null) {
        break missingId;
      }

      id = R.id.emailDescription;
      TextView emailDescription = ViewBindings.findChildViewById(rootView, id);
      if (emailDescription == null) {
        break missingId;
      }

      id = R.id.iconConsent;
      IconicsImageView iconConsent = ViewBindings.findChildViewById(rootView, id);
      if (iconConsent == null) {
        break missingId;
      }

      id = R.id.iconConsentCard;
      MaterialCardView iconConsentCard = ViewBindings.findChildViewById(rootView, id);
      if (iconConsentCard == null) {
        break missingId;
      }

      id = R.id.iconEmail;
      IconicsImageView iconEmail = ViewBindings.findChildViewById(rootView, id);
      if (iconEmail == null) {
        break missingId;
      }

      id = R.id.iconEmailCard;
      MaterialCardView iconEmailCard = ViewBindings.findChildViewById(rootView, id);
      if (iconEmailCard == null) {
        break missingId;
      }

      id = R.id.iconName;
      IconicsImageView iconName = ViewBindings.findChildViewById(rootView, id);
      if (iconName == null) {
        break missingId;
      }

      id = R.id.iconNameCard;
      MaterialCardView iconNameCard = ViewBindings.findChildViewById(rootView, id);
      if (iconNameCard == null) {
        break missingId;
      }

      id = R.id.iconPhone;
      IconicsImageView iconPhone = ViewBindings.findChildViewById(rootView, id);
      if (iconPhone == null) {
        break missingId;
      }

      id = R.id.iconPhoneCard;
      MaterialCardView iconPhoneCard = ViewBindings.findChildViewById(rootView, id);
      if (iconPhoneCard == null) {
        break missingId;
      }

      id = R.id.nameDescription;
      TextView nameDescription = ViewBindings.findChildViewById(rootView, id);
      if (nameDescription == null) {
        break missingId;
      }

      id = R.id.phoneDescription;
      TextView phoneDescription = ViewBindings.findChildViewById(rootView, id);
      if (phoneDescription == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; rootView is cast a second time
      // to fill the root field.
      return new DataUsageScreenBinding((ConstraintLayout) rootView, closeButton, closeButtonText,
          consentDescription, dataUsageBackground, dataUsageBottomDescription, dataUsageDescription,
          dataUsageSubDescription, emailDescription, iconConsent, iconConsentCard, iconEmail,
          iconEmailCard, iconName, iconNameCard, iconPhone, iconPhoneCard, nameDescription,
          phoneDescription);
    }
    // Example: if emailDescription is absent, id was last set to R.id.emailDescription, and
    // getResourceName expands that number into its package:id/emailDescription form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing as a NullPointerException at bind time shows a layout that lacks a required view at
    // once, instead of as a null dereference later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
