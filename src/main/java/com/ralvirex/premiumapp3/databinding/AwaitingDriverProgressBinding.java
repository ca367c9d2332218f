/*
 * Binds the awaiting_driver_progress layout: a ConstraintLayout root with two ProgressBars and a
 * plain View. The inflate overloads create the layout and pass its root to bind, which finds the
 * three children by ID and throws, naming the first one that is absent.
 * AwaitingDriverScreenBinding below uses it for an included section, calling bind on the child
 * view it finds.
 */
package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

public final class AwaitingDriverProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar awaitingDriverProgressBar100;

  @NonNull
  public final ProgressBar awaitingDriverProgressBar50;

  /**
   * Typed as a plain View, so callers get no widget-specific methods for it.
   */
  @NonNull
  public final View awaitingDriverProgressView100;

  private AwaitingDriverProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar awaitingDriverProgressBar100,
      @NonNull ProgressBar awaitingDriverProgressBar50, @NonNull View awaitingDriverProgressView100) {
    this.rootView = rootView;
    this.awaitingDriverProgressBar100 = awaitingDriverProgressBar100;
    this.awaitingDriverProgressBar50 = awaitingDriverProgressBar50;
    this.awaitingDriverProgressView100 = awaitingDriverProgressView100;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AwaitingDriverProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AwaitingDriverProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so root is this layout and not the parent; attaching happens through
    // addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.awaiting_driver_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwaitingDriverProgressBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to the error below.
    int id;
    // The XML IDs use underscores while the fields are camelCase. id tracks the lookup in
    // progress, so if awaiting_driver_progress_bar_50 is missing the error names that ID even
    // though bar_100 was found.
    missingId: {
      id = R.id.awaiting_driver_progress_bar_100;
      ProgressBar awaitingDriverProgressBar100 = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverProgressBar100 == null) {
        break missingId;
      }

      id = R.id.awaiting_driver_progress_bar_50;
      ProgressBar awaitingDriverProgressBar50 = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverProgressBar50 == null) {
        break missingId;
      }

      id = R.id.awaiting_driver_progress_view_100;
      View awaitingDriverProgressView100 = ViewBindings.findChildViewById(rootView, id);
      if (awaitingDriverProgressView100 == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast.
      return new AwaitingDriverProgressBinding((ConstraintLayout) rootView,
          awaitingDriverProgressBar100, awaitingDriverProgressBar50, awaitingDriverProgressView100);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
