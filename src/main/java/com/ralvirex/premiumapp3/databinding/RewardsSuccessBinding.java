package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.rewards_success, found by id when the layout is bound.
 */
public final class RewardsSuccessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View rewardsNoDataDivider;

  @NonNull
  public final TextView rewardsNoDataTxt;

  @NonNull
  public final RecyclerView rewardsTransactionsRecycler;

  private RewardsSuccessBinding(@NonNull FrameLayout rootView, @NonNull View rewardsNoDataDivider,
      @NonNull TextView rewardsNoDataTxt, @NonNull RecyclerView rewardsTransactionsRecycler) {
    this.rootView = rootView;
    this.rewardsNoDataDivider = rewardsNoDataDivider;
    this.rewardsNoDataTxt = rewardsNoDataTxt;
    this.rewardsTransactionsRecycler = rewardsTransactionsRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardsSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rewards_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardsSuccessBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.rewardsNoDataDivider;
      View rewardsNoDataDivider = ViewBindings.findChildViewById(rootView, id);
      if (rewardsNoDataDivider == null) {
        break missingId;
      }

      id = R.id.rewardsNoDataTxt;
      TextView rewardsNoDataTxt = ViewBindings.findChildViewById(rootView, id);
      if (rewardsNoDataTxt == null) {
        break missingId;
      }

      id = R.id.rewardsTransactionsRecycler;
      RecyclerView rewardsTransactionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rewardsTransactionsRecycler == null) {
        break missingId;
      }

      return new RewardsSuccessBinding((FrameLayout) rootView, rewardsNoDataDivider,
          rewardsNoDataTxt, rewardsTransactionsRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
