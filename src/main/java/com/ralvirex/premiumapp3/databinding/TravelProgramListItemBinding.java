package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.travel_program_list_item, found by id when the layout is bound.
 */
public final class TravelProgramListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView txtPaymentDescription;

  @NonNull
  public final TextView txtPaymentTitle;

  private TravelProgramListItemBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView card, @NonNull TextView txtPaymentDescription,
      @NonNull TextView txtPaymentTitle) {
    this.rootView = rootView;
    this.card = card;
    this.txtPaymentDescription = txtPaymentDescription;
    this.txtPaymentTitle = txtPaymentTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelProgramListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TravelProgramListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.travel_program_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelProgramListItemBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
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

      return new TravelProgramListItemBinding((FrameLayout) rootView, card, txtPaymentDescription,
          txtPaymentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
