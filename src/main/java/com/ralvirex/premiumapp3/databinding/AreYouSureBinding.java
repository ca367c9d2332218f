package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.are_you_sure, found by id when the layout is bound.
 */
public final class AreYouSureBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView areYouSureBackground;

  @NonNull
  public final Button areYouSureCancel;

  @NonNull
  public final TextView areYouSureText;

  @NonNull
  public final LinearLayout areYouSureTitleHolder;

  @NonNull
  public final Button deleteAccountButton;

  @NonNull
  public final LinearLayout favLoc;

  @NonNull
  public final TextView rewardPointsLeft;

  @NonNull
  public final LinearLayout rewards;

  @NonNull
  public final TextView savedLocations;

  private AreYouSureBinding(@NonNull ScrollView rootView, @NonNull ScrollView areYouSureBackground,
      @NonNull Button areYouSureCancel, @NonNull TextView areYouSureText,
      @NonNull LinearLayout areYouSureTitleHolder, @NonNull Button deleteAccountButton,
      @NonNull LinearLayout favLoc, @NonNull TextView rewardPointsLeft,
      @NonNull LinearLayout rewards, @NonNull TextView savedLocations) {
    this.rootView = rootView;
    this.areYouSureBackground = areYouSureBackground;
    this.areYouSureCancel = areYouSureCancel;
    this.areYouSureText = areYouSureText;
    this.areYouSureTitleHolder = areYouSureTitleHolder;
    this.deleteAccountButton = deleteAccountButton;
    this.favLoc = favLoc;
    this.rewardPointsLeft = rewardPointsLeft;
    this.rewards = rewards;
    this.savedLocations = savedLocations;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AreYouSureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AreYouSureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.are_you_sure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AreYouSureBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      ScrollView areYouSureBackground = (ScrollView) rootView;

      id = R.id.areYouSureCancel;
      Button areYouSureCancel = ViewBindings.findChildViewById(rootView, id);
      if (areYouSureCancel == null) {
        break missingId;
      }

      id = R.id.areYouSureText;
      TextView areYouSureText = ViewBindings.findChildViewById(rootView, id);
      if (areYouSureText == null) {
        break missingId;
      }

      id = R.id.areYouSureTitleHolder;
      LinearLayout areYouSureTitleHolder = ViewBindings.findChildViewById(rootView, id);
      if (areYouSureTitleHolder == null) {
        break missingId;
      }

      id = R.id.deleteAccountButton;
      Button deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.favLoc;
      LinearLayout favLoc = ViewBindings.findChildViewById(rootView, id);
      if (favLoc == null) {
        break missingId;
      }

      id = R.id.rewardPointsLeft;
      TextView rewardPointsLeft = ViewBindings.findChildViewById(rootView, id);
      if (rewardPointsLeft == null) {
        break missingId;
      }

      id = R.id.rewards;
      LinearLayout rewards = ViewBindings.findChildViewById(rootView, id);
      if (rewards == null) {
        break missingId;
      }

      id = R.id.savedLocations;
      TextView savedLocations = ViewBindings.findChildViewById(rootView, id);
      if (savedLocations == null) {
        break missingId;
      }

      return new AreYouSureBinding((ScrollView) rootView, areYouSureBackground, areYouSureCancel,
          areYouSureText, areYouSureTitleHolder, deleteAccountButton, favLoc, rewardPointsLeft,
          rewards, savedLocations);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
