package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Views of R.layout.fragment_terms_update_dialog, found by id when the layout is bound.
 */
public final class FragmentTermsUpdateDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button termsUpdateDialogAccept;

  @NonNull
  public final TextView termsUpdateDialogDescription;

  @NonNull
  public final ProgressBar termsUpdateDialogSpinner;

  private FragmentTermsUpdateDialogBinding(@NonNull FrameLayout rootView,
      @NonNull Button termsUpdateDialogAccept, @NonNull TextView termsUpdateDialogDescription,
      @NonNull ProgressBar termsUpdateDialogSpinner) {
    this.rootView = rootView;
    this.termsUpdateDialogAccept = termsUpdateDialogAccept;
    this.termsUpdateDialogDescription = termsUpdateDialogDescription;
    this.termsUpdateDialogSpinner = termsUpdateDialogSpinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTermsUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTermsUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_terms_update_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTermsUpdateDialogBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.termsUpdateDialogAccept;
      Button termsUpdateDialogAccept = ViewBindings.findChildViewById(rootView, id);
      if (termsUpdateDialogAccept == null) {
        break missingId;
      }

      id = R.id.termsUpdateDialogDescription;
      TextView termsUpdateDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (termsUpdateDialogDescription == null) {
        break missingId;
      }

      id = R.id.termsUpdateDialogSpinner;
      ProgressBar termsUpdateDialogSpinner = ViewBindings.findChildViewById(rootView, id);
      if (termsUpdateDialogSpinner == null) {
        break missingId;
      }

      return new FragmentTermsUpdateDialogBinding((FrameLayout) rootView, termsUpdateDialogAccept,
          termsUpdateDialogDescription, termsUpdateDialogSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
