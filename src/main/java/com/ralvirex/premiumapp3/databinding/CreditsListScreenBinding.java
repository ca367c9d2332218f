package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.credits_list_screen, found by id when the layout is bound.
 */
public final class CreditsListScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView creditsRecyclerView;

  @NonNull
  public final TextView creditsTitle;

  private CreditsListScreenBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView creditsRecyclerView, @NonNull TextView creditsTitle) {
    this.rootView = rootView;
    this.creditsRecyclerView = creditsRecyclerView;
    this.creditsTitle = creditsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditsListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditsListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.credits_list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditsListScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.creditsRecyclerView;
      RecyclerView creditsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (creditsRecyclerView == null) {
        break missingId;
      }

      id = R.id.creditsTitle;
      TextView creditsTitle = ViewBindings.findChildViewById(rootView, id);
      if (creditsTitle == null) {
        break missingId;
      }

      return new CreditsListScreenBinding((LinearLayout) rootView, creditsRecyclerView,
          creditsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
