package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.rewards_transactions_item, found by id when the layout is bound.
 */
public final class RewardsTransactionsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rewardsTransactionsAmount;

  @NonNull
  public final TextView rewardsTransactionsBalance;

  @NonNull
  public final TextView rewardsTransactionsDate;

  private RewardsTransactionsItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView rewardsTransactionsAmount, @NonNull TextView rewardsTransactionsBalance,
      @NonNull TextView rewardsTransactionsDate) {
    this.rootView = rootView;
    this.rewardsTransactionsAmount = rewardsTransactionsAmount;
    this.rewardsTransactionsBalance = rewardsTransactionsBalance;
    this.rewardsTransactionsDate = rewardsTransactionsDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsTransactionsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardsTransactionsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rewards_transactions_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardsTransactionsItemBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.rewardsTransactionsAmount;
      TextView rewardsTransactionsAmount = ViewBindings.findChildViewById(rootView, id);
      if (rewardsTransactionsAmount == null) {
        break missingId;
      }

      id = R.id.rewardsTransactionsBalance;
      TextView rewardsTransactionsBalance = ViewBindings.findChildViewById(rootView, id);
      if (rewardsTransactionsBalance == null) {
        break missingId;
      }

      id = R.id.rewardsTransactionsDate;
      TextView rewardsTransactionsDate = ViewBindings.findChildViewById(rootView, id);
      if (rewardsTransactionsDate == null) {
        break missingId;
      }

      return new RewardsTransactionsItemBinding((LinearLayout) rootView, rewardsTransactionsAmount,
          rewardsTransactionsBalance, rewardsTransactionsDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
