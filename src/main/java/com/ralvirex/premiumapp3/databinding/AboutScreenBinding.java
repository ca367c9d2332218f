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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.about_screen, found by id when the layout is bound.
 */
public final class AboutScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View aboutBg;

  @NonNull
  public final LinearLayout aboutTopFrame;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final MaterialCardView email;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final MaterialCardView facebook;

  @NonNull
  public final ImageView facebookIcon;

  @NonNull
  public final FrameLayout igoContainer;

  @NonNull
  public final LinearLayout links;

  @NonNull
  public final MaterialCardView phone;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final MaterialCardView twitter;

  @NonNull
  public final ImageView twitterIcon;

  @NonNull
  public final TextView viewCredits;

  @NonNull
  public final TextView viewIgo;

  @NonNull
  public final TextView viewPrivacyPolicy;

  @NonNull
  public final TextView viewTos;

  @NonNull
  public final MaterialCardView website;

  @NonNull
  public final ImageView websiteIcon;

  private AboutScreenBinding(@NonNull FrameLayout rootView, @NonNull View aboutBg,
      @NonNull LinearLayout aboutTopFrame, @NonNull TextView address, @NonNull TextView appTitle,
      @NonNull MaterialCardView email, @NonNull ImageView emailIcon,
      @NonNull MaterialCardView facebook, @NonNull ImageView facebookIcon,
      @NonNull FrameLayout igoContainer, @NonNull LinearLayout links,
      @NonNull MaterialCardView phone, @NonNull ImageView phoneIcon,
      @NonNull MaterialCardView twitter, @NonNull ImageView twitterIcon,
      @NonNull TextView viewCredits, @NonNull TextView viewIgo, @NonNull TextView viewPrivacyPolicy,
      @NonNull TextView viewTos, @NonNull MaterialCardView website,
      @NonNull ImageView websiteIcon) {
    this.rootView = rootView;
    this.aboutBg = aboutBg;
    this.aboutTopFrame = aboutTopFrame;
    this.address = address;
    this.appTitle = appTitle;
    this.email = email;
    this.emailIcon = emailIcon;
    this.facebook = facebook;
    this.facebookIcon = facebookIcon;
    this.igoContainer = igoContainer;
    this.links = links;
    this.phone = phone;
    this.phoneIcon = phoneIcon;
    this.twitter = twitter;
    this.twitterIcon = twitterIcon;
    this.viewCredits = viewCredits;
    this.viewIgo = viewIgo;
    this.viewPrivacyPolicy = viewPrivacyPolicy;
    this.viewTos = viewTos;
    this.website = website;
    this.websiteIcon = websiteIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.about_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.aboutBg;
      View aboutBg = ViewBindings.findChildViewById(rootView, id);
      if (aboutBg == null) {
        break missingId;
      }

      id = R.id.aboutTopFrame;
      LinearLayout aboutTopFrame = ViewBindings.findChildViewById(rootView, id);
      if (aboutTopFrame == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.appTitle;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      id = R.id.email;
      MaterialCardView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailIcon;
      ImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.facebook;
      MaterialCardView facebook = ViewBindings.findChildViewById(rootView, id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.facebookIcon;
      ImageView facebookIcon = ViewBindings.findChildViewById(rootView, id);
      if (facebookIcon == null) {
        break missingId;
      }

      id = R.id.igoContainer;
      FrameLayout igoContainer = ViewBindings.findChildViewById(rootView, id);
      if (igoContainer == null) {
        break missingId;
      }

      id = R.id.links;
      LinearLayout links = ViewBindings.findChildViewById(rootView, id);
      if (links == null) {
        break missingId;
      }

      id = R.id.phone;
      MaterialCardView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phoneIcon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.twitter;
      MaterialCardView twitter = ViewBindings.findChildViewById(rootView, id);
      if (twitter == null) {
        break missingId;
      }

      id = R.id.twitterIcon;
      ImageView twitterIcon = ViewBindings.findChildViewById(rootView, id);
      if (twitterIcon == null) {
        break missingId;
      }

      id = R.id.viewCredits;
      TextView viewCredits = ViewBindings.findChildViewById(rootView, id);
      if (viewCredits == null) {
        break missingId;
      }

      id = R.id.viewIgo;
      TextView viewIgo = ViewBindings.findChildViewById(rootView, id);
      if (viewIgo == null) {
        break missingId;
      }

      id = R.id.viewPrivacyPolicy;
      TextView viewPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (viewPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.viewTos;
      TextView viewTos = ViewBindings.findChildViewById(rootView, id);
      if (viewTos == null) {
        break missingId;
      }

      id = R.id.website;
      MaterialCardView website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }

      id = R.id.websiteIcon;
      ImageView websiteIcon = ViewBindings.findChildViewById(rootView, id);
      if (websiteIcon == null) {
        break missingId;
      }

      return new AboutScreenBinding((FrameLayout) rootView, aboutBg, aboutTopFrame, address,
          appTitle, email, emailIcon, facebook, facebookIcon, igoContainer, links, phone, phoneIcon,
          twitter, twitterIcon, viewCredits, viewIgo, viewPrivacyPolicy, viewTos, website,
          websiteIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
