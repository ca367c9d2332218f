package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.minimum_requirements, found by id when the layout is bound.
 */
public final class MinimumRequirementsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView minRequirementsErrorDescription;

  @NonNull
  public final TextView minRequirementsErrorTitle;

  @NonNull
  public final ProgressBar minRequirementsProgress;

  @NonNull
  public final Button minRequirementsRetry;

  @NonNull
  public final WebView minRequirementsWebView;

  private MinimumRequirementsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView minRequirementsErrorDescription,
      @NonNull TextView minRequirementsErrorTitle, @NonNull ProgressBar minRequirementsProgress,
      @NonNull Button minRequirementsRetry, @NonNull WebView minRequirementsWebView) {
    this.rootView = rootView;
    this.minRequirementsErrorDescription = minRequirementsErrorDescription;
    this.minRequirementsErrorTitle = minRequirementsErrorTitle;
    this.minRequirementsProgress = minRequirementsProgress;
    this.minRequirementsRetry = minRequirementsRetry;
    this.minRequirementsWebView = minRequirementsWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MinimumRequirementsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MinimumRequirementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.minimum_requirements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MinimumRequirementsBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.minRequirementsErrorDescription;
      TextView minRequirementsErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (minRequirementsErrorDescription == null) {
        break missingId;
      }

      id = R.id.minRequirementsErrorTitle;
      TextView minRequirementsErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (minRequirementsErrorTitle == null) {
        break missingId;
      }

      id = R.id.minRequirementsProgress;
      ProgressBar minRequirementsProgress = ViewBindings.findChildViewById(rootView, id);
      if (minRequirementsProgress == null) {
        break missingId;
      }

      id = R.id.minRequirementsRetry;
      Button minRequirementsRetry = ViewBindings.findChildViewById(rootView, id);
      if (minRequirementsRetry == null) {
        break missingId;
      }

      id = R.id.minRequirementsWebView;
      WebView minRequirementsWebView = ViewBindings.findChildViewById(rootView, id);
      if (minRequirementsWebView == null) {
        break missingId;
      }

      return new MinimumRequirementsBinding((FrameLayout) rootView, minRequirementsErrorDescription,
          minRequirementsErrorTitle, minRequirementsProgress, minRequirementsRetry,
          minRequirementsWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
