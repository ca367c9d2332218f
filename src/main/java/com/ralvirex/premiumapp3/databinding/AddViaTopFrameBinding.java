package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.add_via_top_frame, found by id when the layout is bound.
 */
public final class AddViaTopFrameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView stageRecyclerView;

  @NonNull
  public final MaterialCardView viaAddressCard;

  @NonNull
  public final MaterialCardView viaConfirm;

  @NonNull
  public final IconicsImageView viaConfirmIcon;

  private AddViaTopFrameBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView stageRecyclerView, @NonNull MaterialCardView viaAddressCard,
      @NonNull MaterialCardView viaConfirm, @NonNull IconicsImageView viaConfirmIcon) {
    this.rootView = rootView;
    this.stageRecyclerView = stageRecyclerView;
    this.viaAddressCard = viaAddressCard;
    this.viaConfirm = viaConfirm;
    this.viaConfirmIcon = viaConfirmIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddViaTopFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddViaTopFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_via_top_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddViaTopFrameBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.stageRecyclerView;
      RecyclerView stageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stageRecyclerView == null) {
        break missingId;
      }

      id = R.id.viaAddressCard;
      MaterialCardView viaAddressCard = ViewBindings.findChildViewById(rootView, id);
      if (viaAddressCard == null) {
        break missingId;
      }

      id = R.id.viaConfirm;
      MaterialCardView viaConfirm = ViewBindings.findChildViewById(rootView, id);
      if (viaConfirm == null) {
        break missingId;
      }

      id = R.id.viaConfirmIcon;
      IconicsImageView viaConfirmIcon = ViewBindings.findChildViewById(rootView, id);
      if (viaConfirmIcon == null) {
        break missingId;
      }

      return new AddViaTopFrameBinding((LinearLayout) rootView, stageRecyclerView, viaAddressCard,
          viaConfirm, viaConfirmIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
