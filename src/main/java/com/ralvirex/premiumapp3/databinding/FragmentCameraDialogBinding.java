/*
 * Binds the fragment_camera_dialog layout, whose root is a LinearLayout, to a FlexboxLayout named
 * options and a TextView named title. Either inflate overload builds the view tree and passes it
 * to bind. bind finds both children by ID and then builds the instance, and it can also wrap a
 * tree that was inflated elsewhere.
 */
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
import com.google.android.flexbox.FlexboxLayout;

public final class FragmentCameraDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout options;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes through bind, which has already checked that each argument
   * was found.
   */
  private FragmentCameraDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FlexboxLayout options, @NonNull TextView title) {
    this.rootView = rootView;
    this.options = options;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent fixed at false still lets parent supply layout parameters. The
    // view is added afterwards only on request, so parent must be non-null when attachToParent is
    // true, or addView throws.
    View root = inflater.inflate(R.layout.fragment_camera_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.options;
      FlexboxLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentCameraDialogBinding((LinearLayout) rootView, options, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
